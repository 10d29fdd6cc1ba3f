/*
 * Checked exception thrown when recognition cannot proceed, such as with an unreadable audio file.
 */
package com.norvomex.main.restapi;

/**
 * 识别失败异常。
 *
 */
public class SoundRecogException extends Exception {

    public SoundRecogException(String message) {
        super(message);
    }
}
