package com.lf.commons.license;

import com.didisoft.pgp.KeyPairInformation;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.Security;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

/**
 * Makes detached signatures with the private key of a user of a {@link PgpKeyManager}; the
 * passphrase of the key comes from the manager's passphrase provider. See
 * {@link SignatureVerifier} for the check.
 */
public class PgpSigner {
    private PGPSignatureGenerator generator = null;

    private PGPSignature signature = null;

    private String comment = null;

    public PgpSigner() {
    }

    /**
     * Prepares signing with the key of the user.
     * 
     * @throws PGPException
     *             if the user has no private key or its passphrase does not open it.
     */
    public void init(PgpKeyManager keyManager, String userId) throws PGPException {
        // Both builders below ask for provider "BC" by name, so Bouncy Castle is registered here
        // once per JVM if it is not there yet.
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
        KeyPairInformation keyInfo = keyManager.getKeyByUserId(userId);
        // A key known only by its public ring cannot sign, so it fails here the same way as an
        // unknown user.
        if (keyInfo == null || keyInfo.getRawPrivateKeyRing() == null)
            throw new PGPException("No private key found for '" + userId + "'");
        PGPSecretKey secretKey = keyInfo.getRawPrivateKeyRing().getSecretKey();
        // Passphrases are looked up by the key ID in hex form, not by the user ID.
        String passphrase = keyManager.getPassphrase(AesCipher.toHexId(keyInfo.getKeyID()));
        // A missing passphrase is tried as an empty one; if it does not open the key,
        // extractPrivateKey throws PGPException.
        PGPPrivateKey privateKey = secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider("BC").build())
                .setProvider("BC").build(passphrase == null ? new char[0] : passphrase.toCharArray()));
        // The key's own public key algorithm is paired with SHA-256.
        generator = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(secretKey.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider("BC"),
                secretKey.getPublicKey());
        // BINARY_DOCUMENT signs the bytes exactly as given, with no line-end changes, so the check
        // must be fed the very same bytes.
        generator.init(PGPSignature.BINARY_DOCUMENT, privateKey);
        // The signature made with the previous key is dropped, so getSignature gives null until
        // sign is called.
        signature = null;
    }

    /**
     * Must follow init; the data of several calls is signed in call order.
     */
    public void update(byte[] bytes) {
        generator.update(bytes);
    }

    /** Comment header of armored signatures. */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Makes the signature of the data given to {@link #update(byte[])}.
     * 
     * @param armored
     *            {@code true} for ASCII armor.
     * @return the encoded signature.
     */
    public byte[] sign(boolean armored) throws Exception {
        signature = generator.generate();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = bytes;
        if (armored) {
            ArmoredOutputStream armor = new ArmoredOutputStream(bytes);
            if (comment != null)
                armor.setHeader(ArmoredOutputStream.COMMENT_HDR, comment);
            out = armor;
        }
        BCPGOutputStream packets = new BCPGOutputStream(out);
        signature.encode(packets);
        packets.flush();
        // Closing the armored stream writes the armor end line, so it must come before
        // toByteArray; closing the plain byte stream has no effect.
        out.close();
        return bytes.toByteArray();
    }

    /** The signature made by the last {@link #sign(boolean)}, or {@code null}. */
    public PGPSignature getSignature() {
        return signature;
    }
}
