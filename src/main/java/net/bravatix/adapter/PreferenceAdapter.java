package net.bravatix.adapter;

/**
 * 属性列表适配器。属性页(PropertyIndividualFragment、PropertyDealFragment)只声明了它的字段，
 * 没有调用它的任何成员，所以这里也没有成员。
 */
public class PreferenceAdapter {
}
