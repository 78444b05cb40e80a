// Stand-in for the Umeng self-update SDK's update description (compile-only, see UmengUpdateAgent).
package com.umeng.update;

public class UpdateResponse {
}
