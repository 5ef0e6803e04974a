package com.lorrovio.entity;

/**
 * A password sent to a visitor. SendRandomPw only declares a list of them and reads no field.
 */
public class SetAndSendPwd {
}
