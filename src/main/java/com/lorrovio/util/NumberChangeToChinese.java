package com.lorrovio.util;

/**
 * Writes a whole number in Chinese numerals, e.g. 1 -> 一, 10 -> 十, 21 -> 二十一, 105 -> 一百零五.
 */
public class NumberChangeToChinese {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final int[] SIZES = {100000000, 10000, 1000, 100, 10};
    private static final String[] NAMES = {"亿", "万", "千", "百", "十"};

    /**
     * A negative number gets 负 in front of its positive form.
     */
    public String numberToChinese(int number) {
        if (number < 0) {
            return "负" + numberToChinese(-number);
        }
        String text = write(number);
        // 十一, not 一十一
        return number >= 10 && number < 20 ? text.substring(1) : text;
    }

    private String write(int number) {
        for (int i = 0; i < SIZES.length; i++) {
            if (number >= SIZES[i]) {
                int head = number / SIZES[i], rest = number % SIZES[i];
                // Heads of 亿 and 万 can have several digits and are written recursively, e.g.
                // 120000 gives 一十二 + 万. Lower places have a one-digit head.
                String text = (SIZES[i] >= 10000 ? write(head) : DIGITS[head]) + NAMES[i];
                // E.g. 1005 gives 一千, and rest 5 is below 100, so 零 then 五.
                if (rest == 0) {
                    return text;
                }
                // a skipped place is read as one 零
                return text + (rest < SIZES[i] / 10 ? DIGITS[0] : "") + write(rest);
            }
        }
        return DIGITS[number];
    }
}
