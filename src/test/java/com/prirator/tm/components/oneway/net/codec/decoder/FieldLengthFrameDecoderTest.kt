/*
 * Feeds hand-built head-body frames into a FieldLengthFrameDecoder on an EmbeddedChannel and reads
 * the Packets it emits. It checks a frame split over two writes and a frame that declares too long
 * a body.
 */
package com.prirator.tm.components.oneway.net.codec.decoder

import io.netty.buffer.Unpooled
import io.netty.channel.embedded.EmbeddedChannel
import io.netty.handler.codec.TooLongFrameException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import packet.Packet

/** The head-body frame cutter as Server and OneWayClient set it up: frames split by TCP are joined, oversize ones refused. */
class FieldLengthFrameDecoderTest {
    /**
     * The layout is one zero byte, the head length and body length as ints, then head and body.
     * bodyLength can declare a size the body does not have.
     */
    private fun frame(head: String, body: String, bodyLength: Int = body.length) =
        Unpooled.buffer().writeByte(0).writeInt(head.length).writeInt(bodyLength).writeBytes(head.toByteArray()).writeBytes(body.toByteArray())

    @Test fun splitFrameIsJoinedAndOversizeFrameIsRefused() {
        val channel = EmbeddedChannel(FieldLengthFrameDecoder(64, 4, 4, 1))
        val whole = frame("head", "body text")
        // The first 6 of the 22 bytes (1 + 4 + 4 + 4 + 9) go alone, too few for a frame. The slice
        // is retained, so releasing it leaves whole's bytes alive, and whole keeps the other 16
        // bytes for the next write.
        channel.writeInbound(whole.readRetainedSlice(6))
        assertNull(channel.readInbound<Packet>())
        channel.writeInbound(whole)
        val packet = channel.readInbound<Packet>()
        assertEquals("head", String(packet.head))
        assertEquals("body text", String(packet.body))

        // A frame declaring a 100-byte body makes writeInbound throw TooLongFrameException.
        // runCatching catches it so the same channel can then decode the next whole frame.
        val refused = runCatching { channel.writeInbound(frame("h", "", bodyLength = 100)) }.exceptionOrNull()
        assertTrue(refused.toString(), refused is TooLongFrameException)
        channel.writeInbound(frame("ok", "next"))
        assertEquals("next", String(channel.readInbound<Packet>().body))
    }
}
