/*
 * Declares the Aeron image-availability callbacks that each Aeron transport adds to the common
 * transport contract.
 */
package com.dalvadex.common.transport.aeron;

import com.dalvadex.common.transport.Transport;

import io.aeron.Image;

public abstract class AbstractAeronTransport implements Transport {
    public abstract void availableImageHandler(Image image);
    public abstract void unavailableImageHandler(Image image);
}
