/*
 * Carries both halves of an update check: the constructor sets the package name and version sent
 * to the server, and the other fields hold what the server sends back. CheckUpdate.checkUpdate
 * posts one instance as JSON through Gson and reads the reply into a new instance. Gson matches
 * JSON keys to these field names by default, so renaming a field, such as pkg_newversion, changes
 * the JSON key it reads and writes.
 */
package com.lannelin.android;

public class UpdateInfo {
    private String pkgname = "";
    private String pkgversion = "";
    private String pkgnewname;
    private String pkg_newversion;
    private String message;
    /**
     * Boxed Boolean rather than boolean, so this and the next two flags stay null unless set;
     * unboxing a null one throws NullPointerException.
     */
    private Boolean updated;
    private Boolean maintenance;
    private Boolean activate;

    public UpdateInfo(String name, String version) {
        pkgname = name;
        pkgversion = version;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getPkgversion() {
        return pkgversion;
    }

    public void setPkgversion(String pkgversion) {
        this.pkgversion = pkgversion;
    }

    public String getPkgnewname() {
        return pkgnewname;
    }

    public void setPkgnewname(String pkgnewname) {
        this.pkgnewname = pkgnewname;
    }

    public String getPkg_newversion() {
        return pkg_newversion;
    }

    public void setPkg_newversion(String pkg_newversion) {
        this.pkg_newversion = pkg_newversion;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getUpdated() {
        return updated;
    }

    public void setUpdated(Boolean updated) {
        this.updated = updated;
    }

    public Boolean getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(Boolean maintenance) {
        this.maintenance = maintenance;
    }

    public Boolean getActivate() {
        return activate;
    }

    public void setActivate(Boolean activate) {
        this.activate = activate;
    }
}
