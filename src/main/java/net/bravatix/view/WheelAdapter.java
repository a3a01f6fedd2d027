package net.bravatix.view;

/**
 * 滚轮view的adapter
 * 
 */
public interface WheelAdapter {

    /**
     * 获取元素个数
     * @return
     */
    public int getItemsCount();
    
    /**
     * 获取元素id
     * @param index
     * @return
     */
    public int getItemId(int index);

    /**
     * 获取元素文本
     * @param index
     * @return
     */
    public String getItem(int index);

    /**
     * 最长文本的长度 
     * @return
     */
    public int getMaximumLength();
}
