/*
 * Exercises the package checks against small jar files built on the fly. METAChecker should accept
 * a file holding both CERT.SF and CERT.RSA and return code -11 when only the .SF entry is present.
 * FileReader should read the encoded channel from assets/UCGameConfig.ini under key "c". Both
 * record their steps in the shared ChannelContext trace, which is compared right after the two
 * successful calls. A KVMessageTransfer round trip closes the test.
 */
package cn.dallevan.gpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.M9security;
import cn.dallevan.gpms.sdk.resource.checker.METAChecker;
import cn.dallevan.gpms.sdk.resource.message.KVMessageTransfer;
import cn.dallevan.gpms.sdk.resource.reader.FileReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

public class PackageCheckerTest {
    /**
     * Takes alternating names and contents, so an odd count would index past the end; each pair
     * becomes one entry with UTF-8 bytes, and the temporary file is deleted when the JVM exits.
     */
    public static File jar(String... entries) throws Exception {
        File file = File.createTempFile("package", ".apk");
        file.deleteOnExit();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void signedPackagesPassAndTheirChannelIsRead() throws Exception {
        File signed = jar("META-INF/CERT.SF", "sf", "META-INF/CERT.RSA", "rsa",
                "assets/UCGameConfig.ini", M9security.encode("channel=4321") + "\n");
        ChannelContext context = new ChannelContext();
        assertTrue(new METAChecker().check(signed.getPath(), context).getResult().isCheck());
        Result channel = new FileReader().doRead(signed.getPath(), context);
        assertEquals("4321", M9security.decode(channel.getResult().getVal().get("c")));
        // One arrow-delimited segment per step run on this context, checked before the later calls
        // reuse the same context.
        assertEquals("-> check meta ->-> read file ->", context.getTrace().toString());

        assertEquals(-11, new METAChecker().check(jar("META-INF/CERT.SF", "sf").getPath(), context).getCode());
        // A path that does not exist gives a negative code rather than an exception.
        assertTrue(new FileReader().doRead("/no/such.apk", context).getCode() < 0);

        KVMessageTransfer transfer = new KVMessageTransfer();
        assertEquals(Collections.singletonMap("c", "v"), transfer.parse(transfer.transfer(Collections.singletonMap("c", "v"))));
    }
}
