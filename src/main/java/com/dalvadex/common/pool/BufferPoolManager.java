package com.dalvadex.common.pool;

import com.dalvadex.common.error.TimeoutException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 
 * 使用 buffer 的方式为:<code>allocate</code> -> <code>get</code> -> <code>release</code>
 * 第一步:使用 {@link BufferPoolManager#allocate()} 封装 {@link WrappedByteBuffer}
 * 返回给应用使用; 第二步：Java 代码应该获取 nio{@link ByteBuffer} 使用，例如:
 * <code>wrappedByteBuffer.getByteBuffer()</code>; 第三步:使用完成调用
 * <code>wrappedByteBuffer.release()</code>回收 buffer；
 * 如果引用该buffer的对象比较多，在最后引用的地方进行释放，前面的地方可以调用{@link WrappedByteBuffer#retain()}保留，
 * 防止该引用的意外释放；例如调用nio的write、read
 * 函数。
 */
@Component
public class BufferPoolManager {
	/**
	 * 输出日志
	 */
	private static final Logger logger = LoggerFactory.getLogger(BufferPoolManager.class);
	/**
	 * 缓存池
	 */
	private BufferPool bufferPool;

	/**
	 * 默认池的大小 默认16M
	 */
	private int poolSize;
	/**
	 * 单个buffer的大小
	 */
	private int bufferSize;
	/**
	 * 是否使用direct 内存
	 */
	private boolean isDirect;
	/**
	 * 获取buffer超时的时间，单位毫秒
	 */
	private int maxTimeToBlockMs;
	/**
	 * 用于复位使用
	 */
	private byte[] empty = null;

	public BufferPoolManager() {
	}

	/**
	 * 初始化
	 * 
	 * @param aPoolSize        池的大小
	 * @param aBufferSize      单块bytebuffer的大小
	 * @param aMaxTimeToBlockMs 没有可用的bytebuffer时，等待的时间 单位毫秒
	 * @param aIsDirect        是否使用direct 内存
	 */
	public BufferPoolManager(int aPoolSize, int aBufferSize, int aMaxTimeToBlockMs, boolean aIsDirect) {
		this.poolSize = aPoolSize;
		this.bufferSize = aBufferSize;
		this.maxTimeToBlockMs = aMaxTimeToBlockMs;
		this.isDirect = aIsDirect;
		// Pool capacity is computed as a long so that large products do not overflow int. The
		// defaults in start() give 16384 * 1024 = 16,777,216 bytes (16 MB), but 16384 * 262144
		// would already pass Integer.MAX_VALUE.
		bufferPool = new BufferPool((long)poolSize * bufferSize, bufferSize, isDirect);
		empty = new byte[bufferSize];
	}

	public void start() {
		// Reads sizes from system properties. The defaults are 16384 buffers of 1024 bytes, direct
		// memory, and a 5000 ms wait.
		poolSize = Integer.parseInt(System.getProperty("buffer.pool.size", "16384"));
		bufferSize = Integer.parseInt(System.getProperty("buffer.size", "1024"));
		isDirect = Boolean.parseBoolean(System.getProperty("buffer.direct", "true"));
		maxTimeToBlockMs = Integer.parseInt(System.getProperty("buffer.maxTimeToBlockMs", "5000"));
		// The zero array and the pool are created here only when the four-argument constructor has
		// not already built them.
		if (empty == null)
			empty = new byte[bufferSize];
		if (bufferPool == null)
			bufferPool = new BufferPool((long)poolSize * bufferSize, bufferSize, isDirect);
	}

	/**
	 * 分配内存
	 * 
	 * @param id 当前缓存的标识
	 * @return
	 */
	public WrappedByteBuffer allocate(int id) {
		return allocate(id, 0);
	}

	public WrappedByteBuffer allocate(int id, int try_count) {
		try {
			ByteBuffer buffer = bufferPool.allocate(bufferSize, maxTimeToBlockMs);
			// Byte order belongs to the buffer object, not the pool, so it is set on every
			// allocation. Every buffer handed out is little-endian with position 0 and limit equal
			// to capacity.
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.clear();
			return new WrappedByteBuffer(buffer, this, id);
		} catch (TimeoutException e) {
			logger.warn("Cannot allocate buffer from pool in {}ms, retry it.", maxTimeToBlockMs);
			// The retry count is only logged; it does not limit the number of retries.
			try_count += 1;
			logger.warn("current allocate {}", try_count);
			return allocate(id, try_count);
		}
	}

	public WrappedByteBuffer allocate() {
		int try_count = 0;
		try {
			ByteBuffer buffer = bufferPool.allocate(bufferSize, maxTimeToBlockMs);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.clear();
			return new WrappedByteBuffer(buffer, this, 0);
		} catch (TimeoutException e) {
			logger.warn("Cannot allocate buffer from pool in {}ms, retry it.", maxTimeToBlockMs);
			try_count += 1;
			logger.warn("current allocate {}", try_count);
			return allocate();
		}
	}

	/**
	 * A buffer for a message of the given length: one from the pool when it fits, else a
	 * little-endian buffer of its own, which its release hands back to no pool.
	 */
	public WrappedByteBuffer allocateFor(int length) {
		return length > bufferSize ? new WrappedByteBuffer(ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN), null, 0)
				: allocate();
	}

	/**
	 * 释放缓冲区
	 * 
	 * @param bytebuffer
	 */
	void deallocate(ByteBuffer bytebuffer) {
		bytebuffer.clear();
		// Zero-fills the whole buffer before it goes back to the pool, so the next allocate never
		// sees old data. After clear() the remaining space is the capacity, so the capacity must
		// be at least bufferSize or put throws BufferOverflowException.
		bytebuffer.put(empty);
		bufferPool.deallocate(bytebuffer);
	}

	public int getBufferSize() {
		return bufferSize;
	}

}
