#!/usr/bin/env python3
"""Writes src/main/resources/levels from tools/levels.txt (format in its header).

/levels: per chunk u16 BE length + bytes, then u16 0. A chunk, in loadLevel's order: W, H;
W*H terrain bytes; W*H spawn bytes; regions (grid C, R, count, per building c0 r0 c1 r1 flags
faces, per grid cell a count + ids); pairs (count + pairs); commands (length + bytes);
entries (count + x y param flags type). Void cells get flat regions (plain grey), so no void
cell is left undrawn.
"""
import os, struct

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'src', 'main', 'resources', 'levels')


def b(v):  # one byte, written signed or unsigned in the source
    v = int(v, 0) if isinstance(v, str) else v
    assert -128 <= v <= 255, v
    return v & 0xFF


def regions(w, h, ter):
    """Buildings: rectangles of equal building bytes (bit 0x40), as prepareBoard counts them,
    drawn as boxes (0x80); then rectangles of void cells, drawn flat (0x00)."""
    seen, out = set(), []
    for void in (False, True):
        for y in range(h):
            for x in range(w):
                t = ter[y * w + x]
                if (t != 0 if void else not t & 0x40) or (x, y) in seen:
                    continue
                same = lambda i, j: ter[j * w + i] == t and (i, j) not in seen
                x1, y1 = x, y
                while x1 + 1 < w and same(x1 + 1, y):
                    x1 += 1
                while y1 + 1 < h and all(same(i, y1 + 1) for i in range(x, x1 + 1)):
                    y1 += 1
                cells = {(i, j) for i in range(x, x1 + 1) for j in range(y, y1 + 1)}
                for i in range(x - 1, x1 + 2):  # no other building of its height around it, diagonals too
                    for j in range(y - 1, y1 + 2):  # (this also rejects a building that is no rectangle)
                        if not void and (i, j) not in cells and 0 <= i < w and 0 <= j < h:
                            assert ter[j * w + i] & 0xF8 != t & 0xF8, 'building at %d,%d touches another' % (x, y)
                seen |= cells
                out.append((x, y, x1, y1, 0 if void else 0x80, 0x0F))
    return out


def chunk(lv, keys):
    rows = lv['rows']
    w, h = len(rows[0]), len(rows)
    assert all(len(r) == w for r in rows) and w <= 70 and h <= 70, 'map size'
    ter = [keys[c][0] for r in rows for c in r]
    spn = [keys[c][1] for r in rows for c in r]
    for x, y, vals in lv['terrain']:
        ter[y * w + x:y * w + x + len(vals)] = vals
    assert spn.count(90) == 1 and spn.count(91) >= 1 and spn.count(89) <= 12, 'start, exit, spots'
    gc, gr = lv['grid']
    assert w % gc == 0 and h % gr == 0
    regs = regions(w, h, ter)
    out = bytes([w, h] + ter + spn + [gc, gr, len(regs)])
    for r in regs:
        out += bytes(r)
    cw, ch = w // gc, h // gr
    for j in range(gr):  # each grid cell lists the regions that overlap it
        for i in range(gc):
            ids = [n for n, r in enumerate(regs)
                   if r[0] < (i + 1) * cw and r[2] >= i * cw and r[1] < (j + 1) * ch and r[3] >= j * ch]
            out += bytes([len(ids)] + ids)
    cmds = [b(v) for c in lv['cmd'] for v in c]
    assert len(lv['pair']) <= 32 and len(cmds) <= 127 and len(lv['entry']) <= 32
    out += bytes([len(lv['pair'])] + [b(v) for p in lv['pair'] for v in p])
    out += bytes([len(cmds)] + cmds)
    out += bytes([len(lv['entry'])] + [b(v) for e in lv['entry'] for v in e])
    return out


gkeys, levels = {}, []
for line in open(os.path.join(HERE, 'levels.txt')):
    line = line.split(';')[0].rstrip()
    f = line.split()
    if not f:
        continue
    lv = levels[-1] if levels else None
    if f[0] == 'key':  # a map char: terrain and spawn byte
        (lv['keys'] if lv else gkeys)[f[1]] = (b(f[2]), b(f[3]))
    elif f[0] == 'level':
        assert int(f[1]) == len(levels), 'levels must run 0, 1, 2, ...'
        levels.append(dict(keys={}, rows=[], terrain=[], grid=(1, 1), cmd=[], entry=[], pair=[]))
    elif f[0] == 'terrain':
        lv['terrain'].append((int(f[1]), int(f[2]), [b(v) for v in f[3:]]))
    elif f[0] == 'grid':
        lv['grid'] = (int(f[1]), int(f[2]))
    elif f[0] in ('cmd', 'entry', 'pair'):
        lv[f[0]].append(f[1:])
    else:
        lv['rows'].append(line.strip())

data = b''
for lv in levels:
    c = chunk(lv, dict(gkeys, **lv['keys']))
    data += struct.pack('>H', len(c)) + c
data += struct.pack('>H', 0)
os.makedirs(os.path.dirname(OUT), exist_ok=True)
with open(OUT, 'wb') as f:
    f.write(data)
print('levels: %d chunks, %d bytes' % (len(levels), len(data)))
