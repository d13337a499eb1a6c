/*
 * Carries the quick-registration response: a result plus the username and password read from the
 * response body.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class QuickRegChunk extends Chunk {

    public int result;
    public String userName;
    public String passWord;

    public QuickRegChunk(int TAG) {
        super(TAG);
    }
}
