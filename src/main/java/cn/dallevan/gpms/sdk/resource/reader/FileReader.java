/*
 * Reads one configuration value out of an archive: it finds a non-directory entry whose name has
 * the FILE_START prefix and FILE_END suffix, reads only that entry's first line, decodes it with
 * M9security, and splits it on '='. When the split gives exactly two parts, the second part is
 * re-encoded with M9security.encode and stored under the key c in the map set on the Result.
 * Failures opening or reading the archive become notFound, notAccess or unknown results, and the
 * archive is closed before returning.
 */
package cn.dallevan.gpms.sdk.resource.reader;

import cn.dallevan.gpms.sdk.ChannelContext;
import cn.dallevan.gpms.sdk.ChannelReader;
import cn.dallevan.gpms.sdk.Result;
import cn.dallevan.gpms.sdk.deps.M9security;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * <p>Description: 文件读取器，读取配置文件中的相关内容<p>
 */
public class FileReader implements ChannelReader {

    // 文件开始特征描述
    public static final String FILE_START = "assets/UCGameConfig";
    // 文件结束特征描述
    public static final String FILE_END = ".ini";

    @Override
    public Result doRead(String sdkPath, ChannelContext context) {
        context.getTrace().append("-> read file ->");
        Result result = new Result();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(sdkPath);
            Enumeration<JarEntry> entry = jarFile.entries();
            while (entry.hasMoreElements()) {
                JarEntry jarEntry = entry.nextElement();
                if (jarEntry.isDirectory())
                    continue;
                // Entries are tested in archive order; a matching entry whose first line is null
                // is passed over and the scan continues to later matches.
                if (jarEntry.getName().startsWith(FILE_START) && jarEntry.getName().endsWith(FILE_END)) {
                    // read
                    InputStream input = jarFile.getInputStream(jarEntry);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    String line = reader.readLine();
                    if (line != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        line = M9security.decode(line);
                        // 进行解析
                        if (line != null && !"".equals(line)) {
                            String[] tmp = line.split("=");
                            // Example: a decoded line k=v stores encode(v) under c, while a=b=c
                            // splits into three parts and leaves the map empty, though the empty
                            // map is still set on the result.
                            if (tmp.length == 2) {
                            	String value =  M9security.encode(tmp[1]);
                                map.put("c", value);
                            }
                        }
                        result.getResult().setVal(map);
                        // Returning here still runs the finally block, which closes the archive.
                        return result;
                    }
                }
            }
        } catch (FileNotFoundException exception) {
            result = Result.notFound(sdkPath, exception);
        } catch (SecurityException se) {
            result = Result.notAccess(sdkPath, se);
        } catch (Exception e) {
            result = Result.unknown(sdkPath, e);
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    // a failed close replaces any pending result or throwable
                    return Result.unknown(sdkPath, e);
                }
            }
        }
        // Reached when no entry matched or an exception was mapped; with no match this is the
        // default Result, whose value was never set.
        return result;
    }

}
