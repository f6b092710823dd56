/*
 * Sends a speed-up factor to a local listener as a UDP datagram on port 3178. Each speedUp call
 * queues one send on a three-thread pool, and all sends share one socket, made on first use and
 * closed by closeSocket.
 */
package com.belnotra.sysdk.manager

import com.belnotra.sysdk.common.Config
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object SpeedUpManager {

    private val mSocket: DatagramSocket by lazy { createSocket() }

    var speedUpProgress: Int = 0

    var speedUpStart: Boolean = true

    private val threadPool: ExecutorService by lazy { Executors.newFixedThreadPool(3) }

    fun speedUp(progress: Float) {
        threadPool.execute {
            val inetAddress = InetAddress.getByName("127.0.0.1")
            val message = StringBuilder()
                .apply {
                    // Progress of zero or below is sent as 0.5, so progress 0 with a type of 2
                    // gives "0.5,2".
                    if (progress <= 0) {
                        append("0.5,")
                    } else {
                        append("$progress,")
                    }
                    append(Config.initEntity?.fast_forward_type)
                }
                .toString()
            val byteArray = message.toByteArray()
            val packet = DatagramPacket(byteArray, byteArray.size, inetAddress, 3178)
            mSocket.send(packet)
        }
    }

    private fun createSocket() = DatagramSocket()

    fun closeSocket() {
        mSocket.close()
    }
}
