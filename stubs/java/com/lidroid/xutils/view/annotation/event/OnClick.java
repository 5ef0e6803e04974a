// xUtils stand-in: the id of the view whose clicks ViewUtils.inject hands to the method (View arg).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    /**
     * Takes one id in this stub; xUtils's OnClick takes an array of view ids.
     */
    int value();
}
