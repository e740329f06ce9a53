package com.lannelin.android;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class CheckUpdate {

    /*
        Posts the package name and version to the update URL as JSON
        and reads the server's answer back into an UpdateInfo.
     */
    public static UpdateInfo checkUpdate(String updateUrl, String pkgName,
                                         String pkgVersion) throws Exception {
        UpdateInfo data = new UpdateInfo(pkgName, pkgVersion);
        // Gson is appended after the default converters, so it serialises UpdateInfo only if none
        // of those claims the type first.
        RestTemplate restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        // Network and HTTP errors surface as exceptions; a reply with no body gives null.
        return restTemplate.postForObject(updateUrl, data, UpdateInfo.class);
    }
}
