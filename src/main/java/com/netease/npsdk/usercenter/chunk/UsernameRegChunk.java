/*
 * Carries the username-registration response, a numeric result and a message.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class UsernameRegChunk extends Chunk {

    public int result;
    public String msg;

    public UsernameRegChunk(int TAG) {
        super(TAG);
    }
}
