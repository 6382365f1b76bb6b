package com.lf.commons.license;

import com.didisoft.pgp.KeyPairInformation;
import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.NoSuchProviderException;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;

/**
 * This class provides support for detached signature verifications.
 */
public class SignatureVerifier {
    /**
     * Holds the signature passed to init only once a matching public key was found; update and
     * verify dereference it, so calling them before a successful init throws NullPointerException.
     */
    private PGPSignature signature = null;

    /**
     * Create a new detached signature verifier.
     */
    public SignatureVerifier() {
    }

    /**
     * Initialize signature algorithm.
     * 
     * @param keyManager
     *            key manager for key lookup.
     * @param signature
     *            detached signature.
     * 
     * @throws PGPException
     *             in case we couldn't initialize the signature object.
     * @throws NoSuchProviderException
     *             if the "BC" provider is not available.
     */
    public void init(PgpKeyManager keyManager, PGPSignature signature) throws PGPException, NoSuchProviderException {
        if ((signature == null) || (keyManager == null)) {
            throw new NullPointerException();
        }

        // Verification is refused outright when unlimited-strength crypto is not available, with
        // the localized message printed to System.err and also used as the exception text.
        if (!PgpKeyManager.isUnlimitedCryptoAvailable()) {
            CommonsContext ctx = CommonsContext.getInstance();
            String msg = ctx.getMessageCodes().getMessage("COMMONS-0025", ctx.getDefaultLocale(), true);

            // print an error message to system.err stream
            System.err.println(msg);

            // throw the corresponding exception
            throw new PGPException(msg);
        }

        // Passing null as the user id fetches every key pair in the manager, so any stored key
        // ring may supply the verification key, not only one tied to a particular user.
        KeyPairInformation[] keys = keyManager.getKeysByUserId(null);

        for (KeyPairInformation pair : keys) {
            // The signature packet carries the id of the key that made it; each ring is searched
            // for that id and the first ring that contains it wins.
            PGPPublicKey publicKey = pair.getRawPublicKeyRing().getPublicKey(signature.getKeyID());

            if (publicKey != null) {
                this.signature = signature;
                // Binds the signature to the key and the "BC" provider; the data must be fed
                // through update only after this call, or it is not part of the check.
                this.signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider("BC"), publicKey);

                return;
            }
        }

        // Only reached when no ring holds the signing key; the formatted id goes into the message
        // so the missing key can be identified.
        String keyId = AesCipher.formatKeyId(signature.getKeyID());

        throw new PGPException("The signature key with key id '" + keyId + "' could not be found");
    }

    /**
     * Update signature with bytes.
     * 
     * @param bytes
     *            byte array.
     */
    public void update(byte[] bytes) throws PGPException {
        // Feeds the whole array; a null array fails here with NullPointerException before the
        // signature is touched.
        update(bytes, 0, bytes.length);
    }

    /**
     * Update signature with bytes.
     * 
     * @param bytes
     *            byte array.
     * @param offset
     *            offset in byte array.
     * @param len
     *            number of bytes to process.
     */
    public void update(byte[] bytes, int offset, int len) throws PGPException {
        this.signature.update(bytes, offset, len);
    }

    /**
     * Verify signature.
     * 
     * @return true if signature is valid, false otherwise.
     */
    public boolean verify() throws PGPException {
        try {
            // Returns false for a well-formed signature that does not match the data fed in; an
            // exception means verification could not be completed at all, which callers must tell
            // apart from false.
            return this.signature.verify();
        } catch (PGPException pe) {
            throw new PGPException("Error finishing detached signature for verification");
        }
    }

    /**
     * Return signature.
     * 
     * @return {@link PGPSignature} signature object or null, if not yet
     *         initialized
     */
    public PGPSignature getSignature() {
        return this.signature;
    }

    // ///////////////
    // main method //
    // ///////////////

    /**
     * Signs a sample text and verifies the resulting detached signature.
     * 
     * @param args
     *            command line arguments (unused).
     * @throws Exception
     *             in case signing or verification fails.
     */
    public static void main(String[] args) throws Exception {
        String data = "The quick brown fox jumps over the lazy frog.";
        System.out.println('[' + data + ']');
        // The same single-byte encoding is used for the signed bytes, the armored output and the
        // verified bytes, so both sides hash identical data.
        final String Encoding = "ISO-8859-1";

        // ant client key
        final String antClientDN = "Commons Ant Client <commons-ant-client@vendor.example>";

        // create key store
        PgpKeyManager kr = new PgpKeyManager("password", new File("C:\\Temp"));

        // import ant client key ring into key store
        byte[] keyRing = FileUtils.readFileBytes(new File("L:\\lf\\commons\\build\\crypto\\ant\\client.sec"));
        kr.importKeyRing(new ByteArrayInputStream(keyRing));

        // import ant client random into key store
        byte[] keyRandom = FileUtils.readFileBytes(new File("L:\\lf\\commons\\build\\crypto\\ant\\client.random"));
        KeyPairInformation key = kr.getKeyByUserId(antClientDN);
        String keyId = AesCipher.formatKeyId(key.getKeyID());
        // The passphrase provider is keyed by the formatted id of the client key, so the key must
        // be imported and looked up before this call.
        kr.setPassphraseProvider(new StaticKeyProvider(keyId, keyRandom, 64));

        // sign
        PgpSigner ps = new PgpSigner();
        ps.init(kr, antClientDN);
        ps.update(data.getBytes(Encoding));
        ps.setComment("License Manager 1.6.3 Build 123");
        String detachedSig = new String(ps.sign(true), Encoding);
        System.out.println(detachedSig);

        SignatureVerifier sv = new SignatureVerifier();
        // Verifies against the signature object held by the signer, within the same key manager
        // that just signed, rather than parsing the armored text.
        sv.init(kr, ps.getSignature());
        // Must feed exactly the bytes given to the signer's update, in the same encoding, or
        // verify returns false.
        sv.update(data.getBytes(Encoding));
        System.out.println("verified? " + sv.verify());
    }
}
