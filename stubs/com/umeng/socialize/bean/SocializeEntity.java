// Stand-in for the Umeng social SDK's share entity (com.umeng.socialize.bean.SocializeEntity).
package com.umeng.socialize.bean;

/**
 * Handed to a share listener with the result; the app does not read it.
 */
public class SocializeEntity {
}
