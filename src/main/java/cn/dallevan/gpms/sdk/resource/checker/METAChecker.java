/*
 * Opens the file at the given path as a JAR and decides whether it carries v1 signature files, by
 * scanning non-directory entries under META-INF for a .SF file and for a .RSA, .EC or .DSA file.
 * Only when both kinds are present does the returned Result have its check flag set; otherwise a
 * Result with code -11 is returned. Open or read failures are mapped to Result's notFound,
 * notAccess or unknown factories, and the JAR is closed on every path.
 */
package cn.dallevan.gpms.sdk.resource.checker;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.Checker;
import cn.dallevan.gpms.sdk.Result;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>Description: meta 检查器<p>
 */
public class METAChecker implements Checker {

    /**
     * 说明：meta info 开始标志
     */
    private static final String V1_START_FLAG = "META-INF";

    /**
     * 说明：meta info 结束标志
     */
    private static final String V1_END_FLAG_EC = ".EC";
    private static final String V1_END_FLAG_RSA = ".RSA";
    private static final String V1_END_FLAG_DSA = ".DSA";
    private static final String V1_END_FLAG_SF = ".SF";

    @Override
    public Result check(String sdf, ChannelContext context) {
        // The step name is appended to the shared trace before any work, so the trace records the
        // attempt even when opening the JAR fails.
        context.getTrace().append("-> check meta ->");
        Result result = new Result();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(sdf);
            // 判断是否存在签名信息
            Enumeration<JarEntry> e = jarFile.entries();
            // 是否存在SF文件
            boolean hasV1SF = false;
            // 是否存在RSA/DSA/EC文件, 上述两个文件都存在时认为该apk是签名了的
            boolean hasV1Sign = false;
            while (e.hasMoreElements()) {
                JarEntry n = e.nextElement();
                if (n.isDirectory()) {
                    continue;
                }
                // The prefix test has no trailing slash, so any name beginning with META-INF
                // qualifies, and the two flags are set independently, possibly by different
                // entries.
                if (n.getName().startsWith(V1_START_FLAG)) {
                    if (n.getName().endsWith(V1_END_FLAG_SF)) {
                        hasV1SF = true;
                    }
                    if (n.getName().endsWith(V1_END_FLAG_RSA) || n.getName().endsWith(V1_END_FLAG_EC) || n.getName().endsWith(V1_END_FLAG_DSA)) {
                        hasV1Sign = true;
                    }
                }
            }
            // For example META-INF/CERT.SF plus META-INF/CERT.RSA passes, while META-INF/CERT.SF
            // alone yields -11.
            if (!(hasV1SF && hasV1Sign)) {
                result = new Result(-11, "not has meta");
            } else {
                result.getResult().setCheck(hasV1SF && hasV1Sign);
            }
        } catch (FileNotFoundException exception) {
            result = Result.notFound(sdf, exception);
        } catch (SecurityException se) {
            result = Result.notAccess(sdf, se);
        } catch (Exception exception) {
            result = Result.unknown(sdf, exception);
        } finally {
            if (jarFile != null) {
                try {
                    // A failure while closing is ignored, so it never replaces the result already
                    // chosen.
                    jarFile.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

}
