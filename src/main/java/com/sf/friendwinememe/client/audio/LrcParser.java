package com.sf.friendwinememe.client.audio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * LRC 歌词解析：每行形如 [mm:ss.xx]歌词，一行可带多个时间；[ar:…] 等标签不是歌词。
 */
public class LrcParser {

    /** A lyric line and the second of the track it starts at. */
    public record Line(double timeSec, String text) {}

    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)]");

    /** Reads UTF-8 lines; the result is in time order. */
    public static List<Line> parse(InputStream in) throws IOException {
        List<Line> lines = new ArrayList<>();
        String content = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\uFEFF", "");
        for (String raw : content.split("\\R")) {
            // The times stand one after another at the start of the line; the rest is the text.
            Matcher m = TIME.matcher(raw);
            List<Double> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                times.add(Integer.parseInt(m.group(1)) * 60 + Double.parseDouble(m.group(2)));
                end = m.end();
            }
            String text = raw.substring(end).trim();
            for (double t : times) lines.add(new Line(t, text));
        }
        lines.sort(Comparator.comparingDouble(Line::timeSec));
        return lines;
    }
}
