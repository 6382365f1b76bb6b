package com.lf.commons.license;

import java.beans.Beans;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;

import lombok.SneakyThrows;

import org.apache.commons.vfs2.FileObject;

/**
 * Generates text-strings from random file contents. The random file
 * must not be empty to perform extraction of data.
 */
public final class PassphraseGenerator {

    /**
     * Constructor for Beans.
     * @throws InstantiationException if {@link Beans#isDesignTime()} is <code>false</code>.
     */
    public PassphraseGenerator() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    /**
     * Generates a pass phrase from a random file, e.g. one written by
     * {@link RandomFileWriter#writeRandom(String, int)}.
     * @param sourceFile the file containing the random contents.
     * @param charCount the number of characters to extract as hex string. This is
     * a number which must be divisible by 2, otherwise the number of characters is
     * 64.
     * @return the pass phrase as HEX representation of extracted bytes (2 hex
     * chars for each byte) or an empty String if the file is empty.
     * @throws IOException if there was a file IO error.
     */
    public static String derivePassphrase(String sourceFile, int charCount)
    throws IOException {
        FileInputStream fin = new FileInputStream(new File(sourceFile));
        String result = derivePassphrase(fin, charCount);
        fin.close();
        return result;
    }

    /**
     * Generates a pass phrase from a random file, e.g. one written by
     * {@link RandomFileWriter#writeRandom(String, int)}.
     * @param sourceFile the file containing the random contents.
     * @param charCount the number of characters to extract as hex string. This is
     * a number which must be divisible by 2, otherwise the number of characters is
     * 64.
     * @return the pass phrase as HEX representation of extracted bytes (2 hex
     * chars for each byte) or an empty String if the file is empty.
     * @throws IOException if there was a file IO error.
     */
    public static String derivePassphrase(File sourceFile, int charCount)
    throws IOException {
        FileInputStream fin = new FileInputStream(sourceFile);
        String result = derivePassphrase(fin, charCount);
        fin.close();
        return result;
    }

    /**
     * Generates a pass phrase from a random file, e.g. one written by
     * {@link RandomFileWriter#writeRandom(String, int)}.
     * @param sourceFile the file containing the random contents.
     * @param charCount the number of characters to extract as hex string. This is
     * a number which must be divisible by 2, otherwise the number of characters is
     * 64.
     * @return the pass phrase as HEX representation of extracted bytes (2 hex
     * chars for each byte) or an empty String if the file is empty.
     */
    @SneakyThrows
    public static String derivePassphrase(FileObject sourceFile, int charCount) {
        InputStream fin = sourceFile.getContent().getInputStream();
        String result = derivePassphrase(fin, charCount);
        fin.close();
        return result;
    }

    /**
     * Generates a pass phrase from random contents, e.g. written by
     * {@link RandomFileWriter#writeRandom(String, int)}.
     * @param in an input stream for a random container file. It is read while
     * {@link InputStream#available()} reports data.
     * @param charCount the number of characters to extract as hex string. This is
     * a number which must be divisible by 2, otherwise the number of characters is
     * 64.
     * @return the pass phrase as HEX representation of extracted bytes (2 hex
     * chars for each byte) or an empty String if the stream is empty.
     * @throws IOException if there was a file IO error.
     * @throws IllegalArgumentException if the pass phrase could not be extracted.
     */
    public static synchronized String derivePassphrase(InputStream in, int charCount) throws IOException {
        String result = "";
        byte[] readBuf = new byte[1024];
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // Stops as soon as available() reports 0, which may happen before the true end of some
        // streams; in-memory byte streams report their full remainder.
        while (in.available() > 0) {
            bout.write(readBuf, 0, in.read(readBuf));
        }
        bout.close();
        // data read from stream
        byte[] sData = bout.toByteArray();
        if (sData.length == 0) {
            return result;
        }
        // use 64 characters if char count is odd
        if (charCount % 2 != 0) {
            charCount = 64;
        }
        // Records each visited position; the loop ends once every position has been visited, which
        // bounds the work at the data length.
        Hashtable access = new Hashtable(1);
        // initial position
        int pos = 0;
        do {
            // Only bytes whose unsigned value is prime contribute, and each position contributes
            // at most once.
            if (!access.containsKey(pos) && isPrime(sData[pos])) {
                // xor position with current byte value and take low byte for hex string
                int val = (sData[pos] & 0xFF) ^ (pos & 0xFF);
                String hex = Integer.toHexString(val);
                result += hex.length() == 1 ? "0" + hex : hex;
                if (result.length() == charCount) {
                    return result;
                }
                else {
                    access.put(pos, pos);
                    // move forward in byte sequence
                    double factor = ((val + 1.0) * (sData.length * 0.5)) / 256.0;
                    // A step can be 0 when val and the length are small, leaving pos in place; the
                    // position is then already in access and the next pass takes the skip branch.
                    pos += factor;
                    // if end reached, wrap around to the start
                    if (pos >= sData.length) {
                        pos -= sData.length;
                    }
                }
            }
            else {
                // already accessed or no prime, skip
                access.put(pos, pos);
                // move forward, jump back if end reached
                if (++pos >= sData.length) { pos = 0; }
            }
        } while (access.size() != sData.length);
        // all positions visited without reaching the requested length
        throw new IllegalArgumentException("Cannot generate passphrase from random file");
    }

    /**
     * Tests if a byte is a prime number.
     * @param b the byte, interpreted as integer from 0 to 255.
     * @return <code>true</code> if the unsigned value of b is one of
     * 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, 31, 37, 41, 43,
     * 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97, 101, 103, 107, 109, 113, 127,
     * 131, 137, 139, 149, 151, 157, 163, 167, 173, 179, 181, 191, 193, 197,
     * 199, 211, 223, 227, 229, 233, 239, 241 or 251, <code>false</code> otherwise.
     */
    public static boolean isPrime(byte b) {
        int[] primes = new int[] {
            2, 3, 5, 7, 11, 13, 17, 19, 23, 29,
            31, 37, 41, 43, 47, 53, 59, 61, 67, 71,
            73, 79, 83, 89, 97, 101, 103, 107, 109, 113,
            127, 131, 137, 139, 149, 151, 157, 163, 167, 173,
            179, 181, 191, 193, 197, 199, 211, 223, 227, 229,
            233, 239, 241, 251 };
        // Masking reads the signed byte as 0 to 255, so negative bytes can match the upper primes.
        int abs = b & 0xFF;
        for (int i = 0; i < primes.length; i++) {
            if (abs == primes[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the prime numbers in a raw byte array.
     * @param bytes the array representing a byte array.
     * @return the number of elements for which {@link PassphraseGenerator#isPrime(byte)}
     * holds true.
     */
    public static int countPrimes(byte[] bytes) {
        int count = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (isPrime(bytes[i])) { ++count; }
        }
        return count;
    }

    /**
     * For easy testing: writes a random test file and derives a pass phrase from it.
     * @param args not used.
     */
    public static void main(String[] args) {
        long time = new Date().getTime();
        // Fixed Windows test path; the writer's errors are ignored, so extraction still runs on
        // whatever file is there.
        String filePath = "D:\\Temp\\test.random";
        int byteCount = 1024;
        try {
            new RandomFileWriter().writeRandom(filePath, byteCount);
        }
        catch (Exception e) {
            // ignore
        }
        try {
            System.out.println("Passphrase: [" + derivePassphrase(filePath, 64) + ']');
        }
        catch (Exception e) {
            System.out.println("Passphrase not extractable!");
        }
        System.out.println("Extraction time: " + (new Date().getTime() - time) + " ms");
    }
}

// End of PassphraseGenerator.java
