/*
 * Pairs a moduleName String with an int moduleImage, both set by the only constructor; since there
 * is no no-argument constructor, code that needs one cannot create an instance.
 */
package com.welrilix.jingdaka.bean;

public class HomeModuleItem {
    private String moduleName;
    private int moduleImage;

    public HomeModuleItem(String moduleName, int moduleImage) {
        this.moduleName = moduleName;
        this.moduleImage = moduleImage;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getModuleImage() {
        return moduleImage;
    }

    public void setModuleImage(int moduleImage) {
        this.moduleImage = moduleImage;
    }
}
