package com.ixviria.qxda.model;

/**
 * A choice of a picker: its name and its code, as text or as a number.
 */
public class LanguageInfo {
    private String name;
    private String code;
    private int codeNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(int codeNum) {
        this.codeNum = codeNum;
    }
}
