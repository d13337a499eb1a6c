/*
 * Assembles a request packet: a header of the magic word, a one-byte version and a 16-bit chunk
 * count, followed by each added chunk written in insertion order. toByteArray emits the header and
 * chunks together, while toContentByteArray and toHeadByteArray split them, so a caller can build
 * the body first and then a header that also carries a 32-bit body length. Any throwable during
 * writing makes these methods return null instead of a partial packet.
 */
package com.netease.npsdk.protocol;

import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.PacketWriter;

import java.util.LinkedList;
import java.util.List;

/**
 * 打包成一个完整的请求数据包
 */
public class ProtocolRequestBuilder {
	public final static int MAGIC = -1896898591;//魔术字

	long localTimestamp;
	
	// 各个字段
	int version = 3;
	long deviceId = 0;//设备ID
	
	List<ChunkBuilder> chunkList = new LinkedList<ChunkBuilder>();

	public void addChunk(ChunkBuilder trunk) {
		this.chunkList.add(trunk);
	}

	public List<ChunkBuilder> getChunkList() {
		return chunkList;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public int getVersion() {
		return version;
	}

	public void setChunkList(List<ChunkBuilder> chunkList) {
		this.chunkList = chunkList;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public void setTimestamp(long timestamp) {
		this.localTimestamp = timestamp;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	public byte[] toByteArray(){
		PacketWriter writer = new PacketWriter();
		try{
			writer.writeU32(MAGIC);
			writer.writeU8(version);
			// The count is read from the list at call time, so chunks added after a packet is
			// produced are not reflected in it.
			writer.writeU16(chunkList.size());
			for (ChunkBuilder i : chunkList) {
				i.write(writer);
			}
		}catch (Throwable t){
			return null;
		}
		return writer.toByteArray();
	}
	
	/**
	 * 获得除去协议头的通信内容
	 */
	public byte[] toContentByteArray(){
		PacketWriter writer = new PacketWriter();
		try{
			for (ChunkBuilder i : chunkList) {
				i.write(writer);
			}
		}catch (Throwable t){
			return null;
		}
		return writer.toByteArray();
	}
	
	/**
	 * 获得通信协议头数据包
	 * @param dataLength 消息长度
	 */
	public byte[] toHeadByteArray(int dataLength){
		PacketWriter writer = new PacketWriter();
		try{
			writer.writeU32(MAGIC);
			writer.writeU8(version);
			writer.writeU16(chunkList.size());
			// Unlike the combined packet, this header ends with the caller-supplied body length.
			writer.writeI32((int)dataLength);
		}catch (Throwable t){
			return null;
		}
		return writer.toByteArray();
	}

}
