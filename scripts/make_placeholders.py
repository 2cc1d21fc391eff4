#!/usr/bin/env python3
# Makes every binary placeholder of the app from nothing, standard library only:
# solid-shape PNG drawables, WAV tones, the SQLite quote/app databases and the
# two asset fonts (copies of DejaVuSans). Run from anywhere: python3 scripts/make_placeholders.py
import math, os, shutil, sqlite3, struct, wave, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
RES, ASSETS, SERVER = (os.path.join(ROOT, p) for p in
                       ("src/main/res", "src/main/assets", "stubs/server"))

def inside(shape, u, v):  # u, v in -1..1
    if shape == "rect":     return True
    if shape == "circle":   return u * u + v * v <= 0.72
    if shape == "square":   return abs(u) <= 0.7 and abs(v) <= 0.7
    if shape == "diamond":  return abs(u) + abs(v) <= 0.9
    if shape == "tri_up":   return v <= 0.7 and abs(u) <= 0.8 * (v + 0.8) / 1.5
    if shape == "tri_right": return u >= -0.7 and abs(v) <= 0.8 * (0.8 - u) / 1.5
    if shape == "tri_left": return inside("tri_right", -u, v)
    raise ValueError(shape)

def png_bytes(shape, rgb, w=48, h=48):
    on, off = bytes(rgb) + b"\xff", b"\0\0\0\0"
    raw = b"".join(b"\0" + b"".join(
        on if inside(shape, (x + .5) / w * 2 - 1, (y + .5) / h * 2 - 1) else off
        for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)

def tone(path, hz, seconds, rate=8000, amp=0.2):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with wave.open(path, "wb") as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(32767 * amp * math.sin(2 * math.pi * hz * i / rate)))
                               for i in range(int(rate * seconds))))

def new_db(path, schema, sql, rows):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path):
        os.remove(path)
    con = sqlite3.connect(path)
    con.execute(schema)
    con.executemany(sql, rows)
    con.execute("create table android_metadata(locale TEXT)")
    con.execute("insert into android_metadata values (?)", ("en_US",))
    con.commit(); con.close()

# name: (shape, colour[, width, height])
DRAWABLES = {
    "app_icon": ("circle", (255, 153, 51)),          # saffron
    "play": ("tri_right", (46, 160, 67)),            # green
    "pause": ("square", (211, 47, 47)),              # red
    "unlock": ("circle", (212, 175, 55)),            # gold
    "favorites_selected": ("circle", (255, 204, 0)),     # favourite: circle, yellow = on
    "favorites_unselected": ("circle", (150, 150, 150)), # grey = off
    "music_yes_logo": ("square", (76, 175, 80)),         # music: square, green = on
    "music_no_logo": ("square", (150, 150, 150)),
    "alarm_yes_logo": ("diamond", (66, 135, 245)),       # alarm: diamond, blue = on
    "alarm_no_logo": ("diamond", (150, 150, 150)),
    "arrow_right": ("tri_right", (90, 70, 50)),
    "arrow_left": ("tri_left", (90, 70, 50)),
    "quote_1": ("rect", (176, 206, 230), 320, 180),  # calm blue
    "quote_2": ("rect", (190, 224, 190), 320, 180),  # calm green
    "quote_3": ("rect", (222, 208, 236), 320, 180),  # calm lavender
    "share_whatsapp": ("circle", (37, 211, 102)),
    "share_facebook": ("square", (59, 89, 152)),
    "share_others": ("diamond", (128, 60, 170)),
    "share_clipboard": ("tri_up", (121, 85, 72)),
    "menu_marker": ("circle", (255, 140, 0), 16, 16),
}
for name, (shape, rgb, *size) in DRAWABLES.items():
    write(os.path.join(RES, "drawable", name + ".png"), png_bytes(shape, rgb, *size))
tone(os.path.join(RES, "raw", "music.wav"), 440, 2.0)

FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"
os.makedirs(ASSETS, exist_ok=True)
for name in ("616.ttf", "apple_chancery.ttf"):
    shutil.copyfile(FONT, os.path.join(ASSETS, name))

QUOTE_SCHEMA = ("create table Pediadaily(Item_ID integer primary key autoincrement, Item_Shlokas text not null, "
                "Item_Text text not null, Item_Meaning text not null)")
QUOTE_SQL = "insert into Pediadaily(Item_Shlokas, Item_Text, Item_Meaning) values (?, ?, ?)"
BUNDLED = [
    ("Opening Salok", "Aad gur e namah. Jugaad gur e namah. Satgur e namah. Sree gurdev e namah.",
     "I bow to the Primal Guru, to the Guru of the ages, to the True Guru, to the divine Guru."),
    ("Ashtapadi 1, Pauri 1", "Simro simar simar sukh paavo. Kal kales tan maahi mitaavo.",
     "Remember Him, and in remembering find peace; strife and anguish leave the body."),
    ("Ashtapadi 1, Rahaao", "Sukhmanee sukh amrit prabh naam. Bhagat janaa kai man bisraam.",
     "God's Name is the jewel of peace, sweet nectar; it rests in the minds of His devotees."),
    ("Ashtapadi 1, Pauri 2", "Prabh kai simran garabh na basai. Prabh kai simran dookh jam nasai.",
     "Remembering God, one is not born again; remembering God, the pain of death runs away."),
    ("Ashtapadi 1, Pauri 3", "Prabh kai simran ridh sidh nau nidh. Prabh kai simran giaan dhiaan tat budh.",
     "Remembering God brings wealth, powers and treasures, and wisdom, meditation and insight."),
    ("Ashtapadi 2, Salok", "Deen darad dukh bhanjnaa ghat ghat naath anaath. Saran tumhaaree aaio naanak ke prabh saath.",
     "Healer of the pain of the poor, Master of every heart: Nanak comes to Your shelter; stay with him, God."),
    ("Ashtapadi 2, Pauri 1", "Jah maat pitaa sut meet na bhaaee. Man oohaa naam terai sang sahaaee.",
     "Where no mother, father, child, friend or brother can go, the Name goes with you, O mind, as your help."),
    ("Ashtapadi 3, Salok", "Bahu saastr bahu simritee pekhe sarab dhadol. Poojas naahee har hare naanak naam amol.",
     "Many scriptures were searched through; none equals the Lord's Name. Says Nanak, the Name is priceless."),
    ("Ashtapadi 3, Pauri 1", "Jap tap giaan sabh dhiaan. Khat saastr simrit vakhiaan.",
     "Chanting, austerity, all knowledge and meditation, and expounding the scriptures do not equal the Name."),
    ("Ashtapadi 4, Salok", "Nirguneeaar iaaniaa so prabh sadaa samaal. Jin keeaa tis cheet rakh naanak nibhee naal.",
     "Foolish one, keep God always in mind; hold on to the One who made you, says Nanak, He alone stays with you."),
    ("Ashtapadi 5, Salok", "Denehaar prabh chhod kai laageh aan suaae. Naanak kahoo na seejhaee bin naavai pat jaae.",
     "Leaving God the Giver, people chase other things; says Nanak, without the Name no one succeeds and honour goes."),
    ("Ashtapadi 6, Salok", "Kaam krodh ar lobh moh binas jaae ahanmev. Naanak prabh sarnaagatee kar prasaad gurdev.",
     "May lust, anger, greed, attachment and ego be gone; Nanak seeks God's shelter: bless me, divine Guru."),
]
SERVER_QUOTES = [
    ("Ashtapadi 7, Salok", "Agam agaadh paarbraham soe. Jo jo kahai so muktaa hoe.",
     "The Supreme Lord is beyond reach and fathoming; whoever speaks of Him is set free."),
    ("Ashtapadi 7, Pauri 1", "Saadh kai sang mukh oojal hot. Saadhsang mal saglee khot.",
     "In the company of the holy the face shines; in that company all filth is washed away."),
    ("Ashtapadi 8, Salok", "Man saachaa mukh saachaa soe. Avar na pekhai ekas bin koe.",
     "True in mind and true in speech, such a one sees none but the One."),
    ("Ashtapadi 8, Pauri 1", "Braham giaanee sadaa nirlep. Jaise jal meh kamal alep.",
     "The one who knows God stays unstained, like the lotus that lives in water yet stays dry."),
    ("Ashtapadi 10, Salok", "Usatat kareh anek jan ant na paaraavaar. Naanak rachnaa prabh rachee bahu bidh anik prakaar.",
     "Countless people praise Him, yet He has no end or limit; God made creation in many ways and forms."),
    ("Ashtapadi 10, Pauri 1", "Kaee kot hoe poojaaree. Kaee kot aachaar biouhaaree.",
     "Many millions worship Him; many millions keep rites and customs."),
    ("Ashtapadi 11, Salok", "Karan kaaran prabh ek hai doosar naahee koe. Naanak tis balihaarnai jal thal maheeal soe.",
     "God alone is the Cause of causes, there is no other; Nanak gives himself to Him who fills water, land and sky."),
    ("Ashtapadi 11, Pauri 1", "Karan karaavan karnai jog. Jo tis bhaavai soee hog.",
     "He does and has all done, able to do all; whatever pleases Him comes to pass."),
    ("Ashtapadi 12, Salok", "Sukhee basai maskeeneeaa aap nivaar tale. Bade bade ahankaareeaa naanak garab gale.",
     "The humble, who lay their self aside, live in peace; the very proud, says Nanak, are eaten up by pride."),
    ("Ashtapadi 12, Pauri 1", "Jis kai antar raaj abhimaan. So narakpaatee hovat suaan.",
     "One whose heart is full of pride of power falls to hell, low as a dog."),
    ("Ashtapadi 17, Salok", "Aad sach jugaad sach. Hai bhee sach naanak hosee bhee sach.",
     "True in the beginning, true through the ages, true now, and, says Nanak, true for ever."),
    ("Ashtapadi 17, Pauri 1", "Charan sat sat parsanhaar. Poojaa sat sat sevdaar.",
     "True are His feet and true the one who touches them; true is His worship and true the one who serves."),
    ("Ashtapadi 23, Salok", "Giaan anjan gur deeaa agiaan andher binaas. Har kirpaa te sant bhetiaa naanak man pargaas.",
     "The Guru gave the balm of wisdom and the dark of ignorance was gone; by grace the saint was met and the mind lit up."),
    ("Ashtapadi 24, Salok", "Pooraa prabh aaraadhiaa pooraa jaa kaa naao. Naanak pooraa paaiaa poore ke gun gaao.",
     "I worshipped the perfect God whose Name is perfect; singing His praise, Nanak found the Perfect One."),
]
new_db(os.path.join(ASSETS, "quanolix_sikh.db"), QUOTE_SCHEMA, QUOTE_SQL, BUNDLED)
new_db(os.path.join(SERVER, "SukhmaniSahib", "quanolix_sikh.db"), QUOTE_SCHEMA, QUOTE_SQL, SERVER_QUOTES)

APPS = [("Sample App One", "org.example.sampleone", png_bytes("circle", (255, 111, 0))),
        ("Sample App Two", "org.example.sampletwo", png_bytes("square", (120, 30, 30))),
        ("Sample App Three", "org.example.samplethree", png_bytes("diamond", (0, 137, 123)))]
new_db(os.path.join(SERVER, "MoreApps", "more_apps.db"),
       "create table Apps(App_Name text not null, App_Package text not null, App_Icon blob)",
       "insert into Apps values (?, ?, ?)", APPS)

TUNES = [("Morning Raag", "morning", "circle", (255, 193, 7), 523.25),
         ("Evening Raag", "evening", "square", (63, 81, 181), 329.63)]
tunes = os.path.join(SERVER, "Tunes")
for title, base, shape, rgb, hz in TUNES:
    write(os.path.join(tunes, base + ".png"), png_bytes(shape, rgb))
    tone(os.path.join(tunes, base + ".wav"), hz, 1.0)
write(os.path.join(tunes, "tunes.txt"),
      "".join("%s|%s.png|%s.wav\n" % (t, b, b) for t, b, *_ in TUNES).encode())
