#!/usr/bin/env python3
"""Writes /models, /img<k>.png and /splash<k>.png into src/main/resources from tools/models.txt.

/models (big-endian): u16 model count (highest id + 1), u16 image count, then per id
u16 length L (0: no model), u16 share key (0), L s16 values {0, anchor, 0, dx, dy, w, h, 0, n, img...}.
Each PNG is one flat colour: 1-bit palette with a single entry.
"""
import glob, os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'src', 'main', 'resources')


def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = (b'\0' * (1 + (w + 7) // 8)) * h  # filter 0, all pixels palette index 0
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes.fromhex(rgb)) + chunk(b'IDAT', zlib.compress(rows, 9))
            + chunk(b'IEND', b''))


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


images, splashes, models = [], [], {}
for line in open(os.path.join(HERE, 'models.txt')):
    f = line.split('#')[0].split()
    if not f:
        continue
    if f[0] == 'i':
        assert int(f[1]) == len(images), 'image ids must run 0, 1, 2, ...: ' + line
        images.append((int(f[2]), int(f[3]), f[4]))
    elif f[0] == 's':
        splashes.append((int(f[1]), int(f[2]), int(f[3]), f[4]))
    elif f[0] == 'm':
        mid, a, dx, dy, w, h = map(int, f[1:7])
        imgs = [int(v) for v in f[7:]]
        for k in imgs:  # drawn unscaled; a smaller image than the cell is fine, a larger one is a sheet
            assert images[k][0] <= w and images[k][1] <= h, 'image %d larger than model %d' % (k, mid)
        models[mid] = [0, a, 0, dx, dy, w, h, 0, len(imgs)] + imgs

os.makedirs(OUT, exist_ok=True)
out = struct.pack('>HH', max(models) + 1, len(images))
for mid in range(max(models) + 1):
    v = models.get(mid, [])
    out += struct.pack('>HH%dh' % len(v), len(v), 0, *v)
write('models', out)
for old in glob.glob(os.path.join(OUT, 'img*.png')):
    os.remove(old)
for k, (w, h, rgb) in enumerate(images):
    write('img%d.png' % k, png(w, h, rgb))
for k, w, h, rgb in splashes:
    write('splash%d.png' % k, png(w, h, rgb))
