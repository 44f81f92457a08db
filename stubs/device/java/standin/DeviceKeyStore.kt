/*
 * Keys last only in one static map that install empties, where the device's key store keeps them
 * across app restarts.
 */
package standin

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Stand-in for the device's key store, which Robolectric lacks: "AndroidKeyStore" keeps the AES keys made through
 * it in memory under their alias, for one test.
 */
class DeviceKeyStore : Provider("AndroidKeyStore", "1.0", "Device key store in memory") {

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    companion object {
        private val keys = HashMap<String, Key>()

        /** A fresh, empty key store in place of the last test's. */
        fun install() {
            keys.clear()
            java.security.Security.removeProvider("AndroidKeyStore")
            java.security.Security.addProvider(DeviceKeyStore())
        }
    }

    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases() = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = TODO()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = TODO()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = TODO()
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
    }

    class Generator : KeyGeneratorSpi() {
        private lateinit var alias: String

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        override fun engineInit(random: SecureRandom?) = TODO()
        override fun engineInit(keysize: Int, random: SecureRandom?) = TODO()
        /**
         * A plain SunJCE AES key whose getEncoded gives its bytes, where device key store keys
         * give null; the spec's purposes and block modes are not enforced.
         */
        override fun engineGenerateKey(): SecretKey = KeyGenerator.getInstance("AES", "SunJCE").generateKey().also { keys[alias] = it }
    }
}
