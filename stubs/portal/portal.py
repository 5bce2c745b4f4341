#!/usr/bin/env python3
"""Stand-in for the college portal the app talks to (its real server can't be had here).

A small HTTPS server on 127.0.0.1:443 for every host name the app uses (see hosts and the README):
each app_service/.../NAME.php answers a POSTed JSON body from the seeded data in data.json, and
/files/ serves the students' photos (PNG) and the materials (PDF) the data links to, but not those
marked "removed" (a 404, as for a file taken down). What a request
changes stays for the server's life.
"""
import datetime, json, os, random, ssl, struct, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
BASE = "https://students-portal.example/files/"
with open(os.path.join(HERE, "data.json")) as f:
    DB = json.load(f)
LOCK = threading.Lock()
FAILED = ("RA", "U", "SA", "W")
POINTS_NEW = {"O": 10, "A+": 9, "A": 8, "B+": 7, "B": 6}
POINTS_OLD = {"S": 10, "A": 9, "B": 8, "C": 7, "D": 6, "E": 5}


def dumps(value):
    return json.dumps(value, separators=(",", ":"))


def student(key, value):
    return next((s for s in DB["students"] if value and s[key] == value), None)


def subject(class_id, subject_id):
    return next((s for s in DB["classes"].get(class_id, {}).get("subjects", []) if s["subject_id"] == subject_id), None)


def today():
    return datetime.date.today().isoformat()


def failed(mark):
    return mark.upper() in FAILED


def points(mark, regulation):
    if failed(mark):
        return 0.0
    scale = POINTS_NEW if int(regulation) >= 2017 else POINTS_OLD
    return float(scale[mark.upper()]) if mark.upper() in scale else float(mark)


def document(item):
    return {"category": item["category"], "date_of_event": item["date_of_event"], "purpose": item["purpose"],
            "pdf_link": BASE + "materials/" + item["id"] + ".pdf"}


def student_check(r):
    s = student("applicationnumber", r.get("reg_no"))
    reply = {"student_id": s["student_id"] if s else "", "status": "", "contact_number": s["stud_contact_no"] if s else "", "otp_number": ""}
    holder = student("imei", r.get("imei"))
    if s is None:
        reply["status"] = "Invalid Registartion Number"
    elif s["stud_contact_no"] != r.get("mobile_no"):
        reply["status"] = "Mobile Number Mismatch"
    elif holder is not None and holder is not s:
        reply["status"] = "Already this Device is Registered with a Student"
    elif s["password"]:
        reply["status"] = "Already Exists"
    else:
        s["imei"] = r.get("imei")
        s["otp"] = reply["otp_number"] = "%06d" % random.randrange(1000000)
        reply["status"] = "New Registration"
    return dumps(reply)


def password_update(r):
    s = student("student_id", r.get("student_id"))
    if s is None or not 8 <= len(r.get("password", "")) <= 15:
        return "Failure"
    s["password"] = r["password"]
    return "Success"


def rfid_info(r):
    s = student("applicationnumber", r.get("student_id"))
    if s is None or not s["password"] or s["password"] != r.get("password"):
        return "null"
    if [int(x) for x in r.get("version", "0").split(".")] < [int(x) for x in DB["min_version"].split(".")]:
        return dumps({"student_id": "-1"})
    c = DB["classes"][s["classid"]]
    reply = {k: v for k, v in s.items() if k not in ("password", "otp", "sent")}
    reply.update(class_name=c["class_name"], department_name=c["department_name"], department_year=c["department_year"],
                 photo_url=BASE + "photos/" + s["applicationnumber"] + ".png")
    return dumps(reply)


def check_password(r):
    s = student("student_id", r.get("u_name"))
    return dumps({"status": "Success" if s and s["password"] and s["password"] == r.get("u_pass") else "Failure"})


def forget_password(r):
    s = student("applicationnumber", r.get("reg_no"))
    reply = {"student_id": s["student_id"] if s else "", "status": "", "contact_number": s["stud_contact_no"] if s else ""}
    if s is None:
        reply["status"] = "Invalid Registartion Number"
    elif not s["stud_contact_no"]:
        reply["status"] = "No Mobile Number"
    else:
        s["password"] = "".join(random.choice("abcdefghjkmnpqrstuvwxyz23456789") for _ in range(10))
        s.setdefault("sent", []).append({"to": s["stud_contact_no"], "password": s["password"]})
        reply["status"] = "Password Reset"
    return dumps(reply)


def in_class(r):
    s = student("student_id", r.get("stud_id"))
    return s is not None and s["classid"] == r.get("class_id")


def subjects(r):
    found = DB["classes"].get(r.get("class_id"), {}).get("subjects", []) if in_class(r) else []
    return dumps(found) if found else "null"


def materials(r):
    return dumps([document(m) for m in DB["materials"] if in_class(r) and m["class_id"] == r.get("class_id")
                  and m["subject_id"] == r.get("sub_id") and m["unit_id"] == r.get("unit_id")])


def othermaterials(r):
    return dumps([document(d) for d in DB["classes"].get(r.get("class_id"), {}).get("othermaterials", [])])


def student_marks(student_id):
    s = student("student_id", student_id)
    rows = []
    for m in DB["marks"]:
        sub = subject(s["classid"], m["subject_id"]) if s and m["student_id"] == student_id else None
        if sub:
            rows.append(dict(m, subject=sub))
    return sorted(rows, key=lambda m: int(m["exam_id"]))


def arrear_details(r):
    latest, fails = {}, {}
    for m in student_marks(r.get("student_id")):
        latest[m["subject_id"]] = m
        if failed(m["mark"]):
            fails[m["subject_id"]] = fails.get(m["subject_id"], 0) + 1
    credits = sum(float(m["subject"]["subject_credit"]) for m in latest.values())
    total = sum(points(m["mark"], m["subject"]["regulation"]) * float(m["subject"]["subject_credit"]) for m in latest.values())
    return dumps({"current_arrears": [{"subject_name": m["subject"]["subject_name"]} for m in latest.values() if failed(m["mark"])],
                  "history_arrears": [{"subject_name": latest[k]["subject"]["subject_name"], "count": str(n)} for k, n in fails.items()],
                  "CGPA": "%.2f" % (total / credits if credits else 0)})


def marks(r):
    return dumps([{"subject_id": m["subject_id"], "subject_name": m["subject"]["subject_name"], "subject_type": m["subject"]["paper_type"],
                   "mark": m["mark"], "subject_reg": m["subject"]["regulation"]}
                  for m in student_marks(r.get("student_id")) if m["exam_id"] == r.get("exam_id")])


def attendance_cal(r):
    days = DB["attendance"].get(r.get("student_id"), [])
    held = [h for d in days for h in d["hours"] if h]
    per = "%.2f" % (100.0 * held.count("1") / len(held)) if held else "0.00"
    names = ["first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "nineth", "tenth"]
    return dumps([dict({n + "_hour": h for n, h in zip(names, d["hours"])}, att_date=d["date"], att_per=per,
                       class_hour=len([h for h in d["hours"] if h])) for d in days])


def academic_cal(r):
    c = DB["classes"].get(r.get("class_id"), {})
    if not c.get("academic") and not c.get("department"):
        return "null"
    return dumps({"academic": c["academic"], "department": c["department"]})


def timetable(r):
    found = DB["classes"].get(r.get("class_id"), {}).get("timetable", [])
    return dumps(found) if found else "null"


def asstest(r):
    return dumps({"ass_test_details": DB["classes"].get(r.get("class_id"), {}).get("asstest", [])})


def support(r):
    keys = ("ticket_id", "issue_type", "ticket_date", "description", "status", "ticket_no")
    return dumps({"tickets": [{k: t[k] for k in keys} for t in DB["tickets"] if t["student_id"] == r.get("stud_id")]})


def add_support(r):
    if student("student_id", r.get("student_id")) is None or not r.get("issue_type") or not r.get("description"):
        return "fail"
    number = DB["next_ticket"]
    DB["next_ticket"] += 1
    DB["tickets"].append({"ticket_id": str(number), "ticket_no": "TKT%04d" % number, "student_id": r["student_id"],
                          "class_id": r.get("class_id", ""), "issue_type": r["issue_type"], "ticket_date": today(),
                          "description": r["description"], "status": "Open", "comments": []})
    return "success"


def notifications(r):
    return dumps({"notifications": [{"ticket_id": t["ticket_id"], "ticket_no": t["ticket_no"], "comment_date": c["comment_date"],
                                     "description": c["description"]}
                                    for t in DB["tickets"] if t["student_id"] == r.get("stud_id") for c in t["comments"]]})


def feedback_update(r):
    s = student("student_id", r.get("student_id"))
    if s is None or s["sfb"] != "Y" or subject(s["classid"], r.get("subject_id")) is None:
        return "fail"
    DB["feedback"].append(r)
    return "success"


def currentlocation(r):
    bus = DB["buses"].get(r.get("bus_no"))
    return dumps(dict(bus, bus_no=r["bus_no"])) if bus else "null"


def png(seed):
    rgb = bytes([(seed * 53) % 200 + 40, (seed * 97) % 200 + 40, (seed * 31) % 200 + 40])
    rows = b"".join(b"\0" + rgb * 64 for _ in range(64))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def pdf(title):
    text = "BT /F1 18 Tf 72 720 Td (%s) Tj ET" % title
    objects = ["<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text), "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = "%PDF-1.4\n", []
    for i, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += "%d 0 obj\n%s\nendobj\n" % (i, body)
    xref = len(out)
    out += "xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1) + "".join("%010d 00000 n \n" % o for o in offsets)
    return (out + "trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)).encode("ascii")


def file_body(path):
    name, _, kind = path.rpartition("/")[2].partition(".")
    if path.startswith("/files/photos/") and kind == "png" and student("applicationnumber", name):
        return "image/png", png(int(name))
    items = DB["materials"] + [d for c in DB["classes"].values() for d in c["othermaterials"]]
    item = next((i for i in items if path == "/files/materials/%s.pdf" % i["id"] and not i.get("removed")), None)
    return ("application/pdf", pdf(item["purpose"])) if item else (None, None)


SERVICES = {f.__name__: f for f in (student_check, password_update, rfid_info, check_password, forget_password, subjects,
                                     materials, othermaterials, arrear_details, marks, attendance_cal, academic_cal, timetable,
                                     asstest, support, add_support, notifications, feedback_update, currentlocation)}


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def reply(self, code, kind, body):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        service = SERVICES.get(self.path.rpartition("/")[2].rpartition(".php")[0])
        request = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if service is None:
            return self.reply(404, "text/plain", b"no such service")
        try:
            fields = json.loads(request.decode("utf-8") or "{}")
        except ValueError:
            return self.reply(400, "text/plain", b"bad request")
        with LOCK:
            answer = service(fields)
        self.reply(200, "text/html", answer.encode("ascii"))

    def do_GET(self):
        with LOCK:
            kind, body = file_body(self.path)
        if body is None:
            return self.reply(404, "text/plain", b"not found")
        self.reply(200, kind, body)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "portal.crt"), os.path.join(HERE, "portal.key"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
