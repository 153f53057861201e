#!/usr/bin/env python3
"""Writes src/main/resources/db and dbgame from tools/db.txt (format in its header).

/db: u16 table count (9), u16 game table count (2), then tables 0-8; /dbgame: the same 4
bytes, then tables 9-10. Each table: s16 length, then u16 rows, u8 columns, a width byte per
column, u16 0 (no extras), and the cells column by column, big-endian, `width` bytes each.
"""
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, "..", "src", "main", "resources")
LIST_KEYS = [("-1,-4", "21/-3"), ("-16,-32,7", "51/-3")]   # the L lines


def table(widths, columns):
    rows = len(columns[0])
    out = struct.pack(">HB", rows, len(widths)) + bytes(widths) + b"\0\0"
    for w, col in zip(widths, columns):
        assert len(col) == rows
        for v in col:
            assert -(1 << 8 * w - 1) <= v < 1 << 8 * w, (v, w)   # signed, or a bit pattern
            out += (v & (1 << 8 * w) - 1).to_bytes(w, "big")
    return struct.pack(">h", len(out)) + out


def rule(text):
    # "[cond/]action/op" -> cond | action << 8 | op << 16 (op as 16 bits)
    parts = [int(p) for p in text.split("/")]
    c, a, op = ([0] + parts) if len(parts) == 2 else parts
    assert 0 <= c < 256 and 0 <= a < 256 and -32768 <= op < 32768, text
    return c | a << 8 | (op & 0xFFFF) << 16


def main():
    pages = [[0, 255 << 8, 0] for _ in range(61)]   # auto event 255 = none
    seen = set()
    entries = [[2, 0, 0] for _ in range(80)]
    jumps, rules, binds, levels, records = [], [], {}, {}, {}
    with open(os.path.join(HERE, "db.txt"), encoding="utf-8") as f:
        lines = [l.split("#")[0].split() for l in f]
    for tok in filter(None, lines):
        kind, args = tok[0], tok[1:]
        if kind == "P":                       # table 0 row
            s = int(args[0])
            assert s not in seen and 0 < s < 61
            seen.add(s)
            v = {"A": 255}
            v.update((t[0], int(t[1:])) for t in args[1:])
            pages[s] = [v.get("O", 0) << 24 | v.get("E", 0) << 16 | v.get("X", 0) << 8 | v.get("F", 0),
                        v.get("D", 0) << 16 | v["A"] << 8 | v.get("K", 0),
                        v.get("T", 0) << 16 | v.get("M", 0)]
        elif kind == "N":                     # table 1 rows
            keys = {t[0]: int(t[1:]) for t in args if not t.isdigit()}
            for e in (int(t) for t in args if t.isdigit()):
                entries[e] = [keys.get("s", 2), keys.get("c", 0), keys.get("y", 0)]
        elif kind == "J":                     # tables 2 and 3
            assert int(args[0]) == 61 + len(jumps), "jumps in order from 61"
            jumps.append(len(rules))
            rules += [rule(r) for r in args[1:]]
            assert rules[-1] & 0xFF == 0, "a jump list ends with condition 0"
        elif kind in "BL":                    # table 4 rows: key state | event << 16
            if kind == "B":
                states, pairs = args[:1], [p.split(":") for p in args[1:]]
            else:
                states, pairs = args, LIST_KEYS
            for s in states:
                for evs, r in pairs:
                    for e in evs.split(","):
                        key = int(s) | (int(e) & 0xFFFF) << 16
                        assert key not in binds, (s, e)
                        binds[key] = rule(r)
        elif kind == "V":
            levels[int(args[0])] = [int(a) for a in args[1:5]]
        elif kind == "R":
            records[int(args[0])] = [int(a) for a in args[1:3]]
        else:
            raise ValueError(tok)
    s32 = lambda v: v - (1 << 32) if v >= 1 << 31 else v
    db = [table([4, 4, 4], [[s32(p[c]) for p in pages] for c in range(3)]),
          table([1, 1, 1], [[e[c] for e in entries] for c in range(3)]),
          table([2], [jumps]),
          table([4], [[s32(r) for r in rules]]),
          table([4, 4], [[s32(k) for k in binds], [s32(r) for r in binds.values()]]),
          table([1], [[]]),                   # table 5: read by nothing
          table([1], [[0] * 33]),             # tables 6-8: their readers have no caller
          table([1], [[0] * 33]),
          table([1], [[0]])]
    game = [table([1, 1, 1, 1], [[levels[r][c] for r in range(17)] for c in range(4)]),
            table([2, 2], [[records[r][c] for r in range(20)] for c in range(2)])]
    head = struct.pack(">HH", len(db), len(game))
    for name, tabs in (("db", db), ("dbgame", game)):
        with open(os.path.join(OUT, name), "wb") as f:
            f.write(head + b"".join(tabs))


if __name__ == "__main__":
    main()
