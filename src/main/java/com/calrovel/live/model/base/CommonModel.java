/*
 * Carries the status fields shared by response models as public mutable fields, and prints most of
 * them through toString for logging.
 */
package com.calrovel.live.model.base;

import java.io.Serializable;

public class CommonModel implements Serializable{

    public long count;
    public String errorCode;
    public String errorInfo;
    public long frequence;
    public int npi;
    public String message;
    /**
     * Starts as "-1" instead of null, so code is non-null even when nothing overwrites it, and
     * string comparisons on it don't throw.
     */
    public String code = "-1";
    public String total;
    public int countNum;
    public boolean status;
    public long todayGain;
    public String sixrank;

    @Override
    public String toString() {
        return "CommonModel{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", npi=" + npi +
                ", count=" + count +
                ", frequence=" + frequence +
                ", total='" + total + '\'' +
                ", countNum=" + countNum +
                ", status=" + status +
                ", todayGain=" + todayGain +
                ", errorCode=" + errorCode +
                ", errorInfo=" + errorInfo +
                '}';
    }
}
