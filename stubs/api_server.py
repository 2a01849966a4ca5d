"""Stand-in for the app's API server, which can't be had here: a small working replacement that
answers the app's form POSTs with JSON computed from api_data.json, keeping its state in memory.
Usage: python3 stubs/api_server.py [port]   (default: the port of api.url in pom.xml)"""
import json
import os
import re
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "api_data.json")))
DONE = {}  # user_id -> {task kind: count}


def user_where(**fields):
    return next((u for u in DATA["users"] if all(u[k] == v for k, v in fields.items())), None)


def profile(host, user):
    return "http://%s/profile.png?u=%s" % (host, user["user_id"])


def answer(path, form, host):
    if path == "/user_verifylogin1":
        user = user_where(mobile=form.get("mobile", ""), password=form.get("password", ""))
        if not user:
            return {"status": "0"}
        keys = ("user_id", "unique_id", "username", "mobile", "referral_id")
        return {"status": "1", "user": dict({k: user[k] for k in keys}, profile=profile(host, user))}
    user = user_where(user_id=form.get("user_id", ""), unique_id=form.get("unique_id", ""))
    if not user:
        return {"status": "0"}
    done = DONE.setdefault(user["user_id"], {"click": 0, "impression": 0, "installed": 0})
    task = DATA["task"]
    if path == "/ads":
        return {"status": "1", "ads": DATA["ads"]}
    if path == "/task":
        return {"status": "1", "task": {k: str(task[k]) for k in done}, "completed": {k: str(n) for k, n in done.items()},
                "timer": str(task["timer"]), "timer1": str(task["timer1"]), "currunt_task": str(sum(done.values()) + 1)}
    if path == "/work":
        kind = DATA["task_kinds"].get(form.get("task", ""))
        if not kind:
            return {"status": "0"}
        done[kind] += 1
        return {"status": "1"}
    if path == "/downline":
        referrer = user_where(mobile=form.get("mobile", "")) or user
        referred = [u for u in DATA["users"] if u["referred_by"] == referrer["referral_id"]]
        return {"status": "1", "data": [{"username": u["username"], "mobile": u["mobile"], "profile": profile(host, u),
                                         "referral_count": sum(v["referred_by"] == u["referral_id"] for v in DATA["users"])}
                                        for u in referred]}
    if path == "/withdraw_history":
        return {"status": "1", "withdraw": [dict({k: w[k] for k in ("amount", "pay_datetime", "status")}, mobile=user["mobile"])
                                            for w in DATA["withdrawals"] if w["user_id"] == user["user_id"]]}
    if path == "/notification":
        return {"status": "1", "notification": DATA["notifications"]}
    if path == "/get_client_communication":
        return {"status": "1", "data": [{k: m[k] for k in ("user", "msg", "datetime")}
                                        for m in DATA["chat"] if m["user_id"] == user["user_id"]]}
    if path == "/send_client_communication":
        DATA["chat"].append({"user_id": user["user_id"], "user": "1", "msg": form.get("msg", ""),
                             "datetime": time.strftime("%Y-%m-%d %H:%M")})
        return {"status": "1"}
    return None


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        if self.path.startswith("/profile.png"):
            self.send(200, open(os.path.join(HERE, "profile.png"), "rb").read(), "image/png")
        else:
            self.send(404, b"", "text/plain")

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        reply = answer(self.path, form, self.headers.get("Host"))
        if reply is None:
            self.send(404, b"", "text/plain")
        else:
            self.send(200, json.dumps(reply).encode(), "application/json")


if __name__ == "__main__":
    pom = open(os.path.join(HERE, "..", "pom.xml")).read()
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(re.search(r"<api.url>.*:(\d+)</api.url>", pom).group(1))
    print("API stand-in on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
