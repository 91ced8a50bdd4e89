// Stand-in for the Umeng sharing SDK's com.umeng.socialize.bean.SocializeEntity (not served by any registry):
// what was shared.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) { this.descriptor = descriptor; }
}
