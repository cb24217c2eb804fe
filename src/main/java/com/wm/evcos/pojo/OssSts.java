/*
 * Groups an access key pair, a session token, its expiration string and a region.
 */
package com.wm.evcos.pojo;

public class OssSts {
    public String accessKeyId;
    public String accessKeySecret;
    public String expiration;
    public String region;
    public String token;
}
