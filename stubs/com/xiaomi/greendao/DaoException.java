// Stand-in for the shaded greenDAO that this slice does not hold: its unchecked error.
package com.xiaomi.greendao;

public class DaoException extends RuntimeException {
    public DaoException(String message) {
        super(message);
    }
}
