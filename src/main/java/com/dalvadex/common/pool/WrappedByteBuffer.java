package com.dalvadex.common.pool;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 重新封装 jdk 的 ByteBuffer。
 *
 * buffer 的使用为 allocate 和 release。<br>
 * 第一步:使用 {@link BufferPoolManager#allocate()} 封装
 * {@link WrappedByteBuffer} 返回给应用使用; <br>
 * 第二步：Java 代码应该获取 nio {@link ByteBuffer}
 * 使用，例如:<code>{@link #getByteBuffer()}</code>; <br>
 * 第三步:使用完成调用 <code>{@link #release()}</code> 回收 buffer；<br>
 * refCnt 大于1时不会回收，防止该引用的意外释放；例如调用nio的write、read 函数。
 *
 */
public class WrappedByteBuffer {
	/**
	 * 打印日志
	 */
	private static final Logger logger = LoggerFactory.getLogger(WrappedByteBuffer.class);
	/**
	 * 操作的bytebuffer
	 */
	private ByteBuffer buffer;
	/**
	 * 引用计数
	 */
	private volatile int refCnt = 1;
	/**
	 * wrappedBuffer 的管理类
	 */
	private BufferPoolManager bufferPoolManager;
	/**
	 * The updater finds refCnt by name through reflection. The field must stay a volatile int
	 * called "refCnt", or the updater fails when the class loads.
	 */
	private static final AtomicIntegerFieldUpdater<WrappedByteBuffer> REF_CNT_UPDATER = AtomicIntegerFieldUpdater.newUpdater(WrappedByteBuffer.class, "refCnt");
	/**
	 * 标识当前是哪个块在使用
	 */
	private int templateId;

	public WrappedByteBuffer(ByteBuffer buffer, BufferPoolManager aBufferPoolManager, int aId) {
		this.buffer = buffer;
		this.bufferPoolManager = aBufferPoolManager;
		this.templateId = aId;
	}
	public ByteBuffer getByteBuffer() {
		// This check and the return are not atomic, so a release on another thread can still
		// recycle the buffer after it is returned.
		if (refCnt == 0) {
			throw new IllegalReferenceCountException("The underlying bytebuffer was recycled.");
		}
		return buffer;
	}

	/**
	 * Increases the reference count by 1.
	 */
    public void retain() {
        for (;;) {
            int refCnt = this.refCnt;
            // A count of 0 means the buffer is already back in the pool. Retain does not bring it
            // back; it only logs and returns.
            if (refCnt == 0) {
				logger.warn("refCnt: {}, increment: {}, id: {}", refCnt, 1, templateId);
				return;
            }
            if (refCnt == Integer.MAX_VALUE) {
                throw new IllegalReferenceCountException(Integer.MAX_VALUE, 1);
            }
            if (REF_CNT_UPDATER.compareAndSet(this, refCnt, refCnt + 1)) {
                break;
            }
        }
    }

	/**
	 * Increases the reference count by the specified {@code increment}.
	 * 
	 * @param increment 要增加的数量
	 */
	public void retain(int increment) {
		if (increment <= 0) {
			throw new IllegalArgumentException("increment: " + increment + " (expected: > 0)");
		}
		for (;;) {
			int refCnt = this.refCnt;
			if (refCnt == 0) {
				logger.warn("refCnt: {}, increment: {}, id: {}", refCnt, 1, templateId);
				return;
			}
			// The overflow check uses subtraction so that it cannot overflow itself. For example,
			// with refCnt = Integer.MAX_VALUE - 2 and increment 5, the check rejects the call
			// instead of wrapping to a negative count.
			if (refCnt > Integer.MAX_VALUE - increment) {
				throw new IllegalReferenceCountException(refCnt, increment);
			}
			if (REF_CNT_UPDATER.compareAndSet(this, refCnt, refCnt + increment)) {
				break;
			}
		}
	}

	/**
	 * Decreases the reference count by 1 and deallocates this object if the
	 * reference count reaches at {@code 0}.
	 * 
	 * @return {@code true} if and only if the reference count became {@code 0} and
	 *         this object has been deallocated
	 */
    public boolean release() {
        // If the compare-and-set fails because another thread changed the count, the loop rereads
        // the count and retries.
        for (;;) {
            int refCnt = this.refCnt;
            if (refCnt == 0) {
				logger.warn("refCnt: {}, decrement: {}, id: {}", refCnt, 1, templateId);
				return false;
            }
            // Only the thread whose compare-and-set moves the count from 1 to 0 calls deallocate.
            // This returns the buffer to the pool exactly once, even when release races with other
            // threads.
            if (REF_CNT_UPDATER.compareAndSet(this, refCnt, refCnt - 1)) {
                if (refCnt == 1) {
                    deallocate();
                    return true;
                }
                return false;
            }
        }
    }

	private void deallocate() {
		// The buffer reference is cleared only when there is no manager to hand it back to.
		if (bufferPoolManager == null || buffer == null) {
			buffer = null;
		} else {
			bufferPoolManager.deallocate(buffer);
		}
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	@Override
	public String toString() {
		return "WrappedByteBuffer [buffer=" + buffer + ", refCnt=" + refCnt + "]";
	}
}
