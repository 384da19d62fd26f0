package com.garlerix.androideffects.imageslider.Animations;

/**
 * 图片描述栏的动画. DefaultSliderView只有图片没有描述栏, 所以没有可动的
 */
public class DescriptionAnimation {
}
