/*
 * Response holding the HTML of one introduction page, alongside whatever ErrorBean carries;
 * content is only read here, never set.
 */
package com.elvetra.cfw.bean;

public class SinglePageIntroduceBean extends ErrorBean {

    /**
     * HTML of one introduction page.
     */
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SinglePageIntroduceBean{" +
                "content='" + content + '\'' +
                '}';
    }
}
