#!/usr/bin/env python3
"""Writes src/main/resources/audio and au<id>.mid from tools/audio.txt (see its header).

/audio: 'AUD', u8 count, then per slot u8 present; if present u8 looping, u8 channel,
u8 priority, u8 volume, u8 0 (unused), s8 share, and ".mid" when share is -1.
Each .mid: standard MIDI file, type 0, one track, 96 ticks a quarter note.
"""
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "..", "src", "main", "resources")


def varlen(n):
    # MIDI variable-length quantity, 7 bits a byte, high bit = more follows
    out = [n & 0x7F]
    n >>= 7
    while n:
        out.insert(0, (n & 0x7F) | 0x80)
        n >>= 7
    return bytes(out)


def midi(notes):
    track, wait = b"", 0
    for tok in notes:
        pitch, ticks = tok.split("/")
        if pitch == "r":
            wait += int(ticks)
            continue
        p = int(pitch)
        track += varlen(wait) + bytes([0x90, p, 100])       # note on, channel 0
        track += varlen(int(ticks)) + bytes([0x80, p, 0])   # note off
        wait = 0
    track += varlen(wait) + b"\xff\x2f\x00"                 # end of track
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, 96) +
            b"MTrk" + struct.pack(">I", len(track)) + track)


def main():
    rows = []
    with open(os.path.join(HERE, "audio.txt"), encoding="utf-8") as f:
        for line in f:
            line = line.split("#")[0].split()
            if line:
                rows.append(line)
    table = bytearray(b"AUD") + bytes([len(rows)])
    for i, row in enumerate(rows):
        assert int(row[0]) == i, "slots must be listed in order"
        if row[1] == "0":
            table.append(0)
            continue
        loop, chan, prio, vol, share = (int(v) for v in row[2:7])
        table += bytes([1, loop, chan, prio, vol, 0, share & 0xFF])
        if share == -1:
            table += b".mid"
            with open(os.path.join(OUT, "au%d.mid" % i), "wb") as m:
                m.write(midi(row[7:]))
    with open(os.path.join(OUT, "audio"), "wb") as f:
        f.write(table)


if __name__ == "__main__":
    main()
