/*
 * Stand-in for the VOSK speech engine's Model (com.alphacephei:vosk-android is not served here, and
 * no speech model can be had): it only checks that the model folder is there, as the real one fails
 * to load without it. See the README.
 */
package org.vosk

import java.io.File
import java.io.IOException

class Model(path: String) : AutoCloseable {
    init {
        if (!File(path).isDirectory) throw IOException("Failed to create a model from $path")
    }

    /** Frees the model; this stand-in holds no native memory. */
    override fun close() {}
}
