package net.bravatix.bean;

/**
 * 属性项。属性页只声明了它的字段，没有调用它的任何成员，所以这里也没有成员。
 */
public class PreferenceBean {
}
