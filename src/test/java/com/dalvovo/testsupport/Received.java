package com.dalvovo.testsupport;

import host.Transcript;

import java.util.ArrayList;
import java.util.List;

/** What one player received since the transcript was last cleared, of one kind. */
public final class Received {

    private Received() {
    }

    public static List<String> of(String player, String kind) {
        List<String> texts = new ArrayList<>();
        for (Transcript.Entry entry : Transcript.entries()) {
            if (entry.kind().equals(kind) && java.util.Objects.equals(player, entry.player())) {
                texts.add(entry.text());
            }
        }
        return texts;
    }
}
