#!/usr/bin/env python3
"""Stand-in for the router device and the cloud service (not the real ones).

A plain test double that speaks the app's wire protocol (../shared/maps/protocol.md) on 127.0.0.1:
one POST of {"method","params"} per call, {"result": ...} on success (HTTP 200), and
{"error":{"code":int,"message":str}} with a non-2xx status on failure. State lives in memory only.

  python3 stubs/server.py --cloud-port 18080 --router-port 18081 [--iperf]
      [--bound-account EMAIL:PASSWORD] [--extra-meshes N] [--router-admin PASSWORD]
      [--wan-status connected|linked|unlinked] [--new-firmware] [--new-app]

Cloud:  POST http://127.0.0.1:<cloud-port>/ (any path); GET /captcha?account=<account> gives the
        last captcha (4 digits, as the app's PIN field takes) sent to that account as plain text,
        as a mail or SMS would reach a person; it is also printed as "CAPTCHA <account> <code>".
        GET /feedback?email=<email> gives the params of the last feedback sent from that email (JSON);
        GET /new-firmware?mesh_id=<id> makes a newer firmware available for that mesh's nodes;
        GET /new-app makes a newer app version than the build's (AndroidManifest.xml) the latest.
        GET /cid?account=<account> gives the push client id stored by user.cid.update.
Router: POST http://127.0.0.1:<router-port>/app; GET /syslog (plain-text log); GET / (web UI page);
        GET /reset presses the reset button (factory state, unbound); GET /cable?wan=<status> sets the WAN.
        It starts in the factory state (router.is_initial true, any admin password, unbound) unless
        --bound-account (its mesh is this router, admin password = PASSWORD) or --router-admin is given.
"""
import argparse
import json
import random
import re
import secrets
import shutil
import signal
import subprocess
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

# Error codes, taken from ErrorPrompt.java (their meaning is inferred from the app's use of them).
E_PARAM = 300101          # missing or bad parameter, unknown method
E_PASSWORD = 300102       # wrong password (account or router admin)
E_SESSION = 300103        # session invalid (sent with HTTP 401)
E_ACCOUNT_USED = 300301   # account already registered
E_NO_ACCOUNT = 200101     # account not registered
E_BAD_EMAIL = 300201      # malformed email address
E_BAD_MOBILE = 300304     # malformed mobile number
E_PIN_WRONG = 300302      # captcha does not match
E_PIN_EXPIRED = 300306    # no captcha, or it expired (the app then sends a new one)
E_SIGN = 300306           # captcha sign missing or not for this account: the code must be verified anew
E_BOUND = 300402          # router already bound to another account
E_NOT_BOUND = 300501      # mesh unknown or not bound to this account
E_RANGE = 200201          # value out of range

REBOOT_SECONDS = 3        # a rebooted node reports "offline" this long
UPGRADE_SECONDS = 6       # download for half of it, install for the other half
CAPTCHA_TTL = 600

LOCK = threading.RLock()
LOG = []                  # router system log lines
ACCOUNTS = {}             # account name -> account dict
CLOUD_SESSIONS = {}       # cookie value -> account dict
ROUTER_SESSIONS = set()   # router cookie values
CAPTCHAS = {}             # account name -> (code, expiry)
FEEDBACK = {}             # email -> params of the last user.feedback.add
SIGNS = {}                # sign -> account name
MESHES = {}               # mesh id -> Mesh
IDS = iter(range(1000, 10 ** 9))
OPTS = None
APP_LATEST = {"id": "1", "version_code": 1, "version": "1.0"}  # the cloud's latest app version
NEW_APP = {"id": "2", "version_code": 140, "version": "1.4.0"}  # newer than the build's 130 "1.3.0"
DEVICE = None             # the one physical router on the LAN


class Fail(Exception):
    """An error answer: HTTP status, error code and message."""

    def __init__(self, code, message, status=400):
        super().__init__(message)
        self.code, self.message, self.status = code, message, status


def new_id():
    """A fresh id string."""
    return str(next(IDS))


def log(text):
    """Adds a line to the router system log."""
    LOG.append(time.strftime("%Y-%m-%d %H:%M:%S ") + text)
    del LOG[:-500]


def merge(dst, src):
    """Deep-merges dict src into dst (lists and scalars are replaced)."""
    for k, v in src.items():
        if isinstance(v, dict) and isinstance(dst.get(k), dict):
            merge(dst[k], v)
        else:
            dst[k] = v
    return dst


def strip(params, *drop):
    """A copy of params without mesh_id and the given keys."""
    return {k: v for k, v in params.items() if k not in ("mesh_id",) + drop}


def ok(status=True):
    """The usual success body."""
    return {"result": {"status": status}}


def as_list(v):
    """A JSON value or a JSON-encoded string as a list."""
    if isinstance(v, str):
        try:
            v = json.loads(v)
        except ValueError:
            v = [v]
    return v if isinstance(v, list) else [v]


def sn_after(sn, k):
    """The serial k after sn: its trailing number counted up, so it stays letters and digits."""
    head, num = re.match(r"(.*?)(\d*)$", sn).groups()
    return head + str(int(num or 0) + k).zfill(len(num))


def macs_of(i, n=1):
    """MAC set of node n of mesh number i."""
    b = "02:00:%02x:%02x:00:" % (i % 256, n)
    return {"lan": b + "00", "wan": b + "01", "5G": b + "02", "2.4G": b + "03"}


class Mesh:
    """One mesh network: nodes, clients, and every setting the screens read and write."""

    count = 0

    def __init__(self, sn, ssid, admin_password=None):
        Mesh.count += 1
        self.no = Mesh.count
        self.id = new_id()
        self.owner = None
        self.admin_password = admin_password
        self.initial = admin_password is None
        self.wan_status = OPTS.wan_status
        self.nodes = [self.node(sn, "Gateway", True, 1), self.node(sn_after(sn, 1), "Living room", False, 2)]
        self.spare = [self.node(sn_after(sn, 2), "", False, 3)]
        self.speed_test = None
        nets = [("primary", True, "5G", 1), ("primary", True, "2.4G", 2), ("primary", True, "5G", 1),
                ("guest", True, "2.4G", 1), ("primary", False, "5G", 1), ("primary", False, "2.4G", 2)]
        names = ["Pixel-7", "ThinkPad", "Living-TV", "Guest-Phone", "Printer", "Tablet"]
        self.devices = []
        for k, (typ, online, band, node) in enumerate(nets):
            self.devices.append({
                "mac": "02:11:%02x:00:00:%02x" % (self.no % 256, k + 1), "name": names[k],
                "ip": "10.10.0.%d" % (101 + k), "_type": typ, "_online": online, "_band": band,
                "_node": self.nodes[node - 1]["sn"], "_since": int(time.time()) - 3600 * (k + 1),
                "_online_for": 1800,  # an offline client's last session, in seconds
                "speed_limit": {"up": 0, "down": 0, "enabled": False}, "time_limit": [],
                "parent_control": {"mode": "free", "blacklist": []}})
        band = lambda s, ch, bw: {"ssid": s, "password": "12345678", "encrypt": "wpa2", "enabled": True,
                                  "hidden": False, "channel": {"mode": "auto", "number": ch, "bandwidth": bw}}
        guest = lambda s: {"ssid": s, "password": "guest1234", "encrypt": "wpa2"}
        self.kv = {
            "wifi": {"ssid": ssid, "password": "12345678", "hidden": False, "compatibility_mode": False,
                     "smart_connect": True, "bands": {"2.4G": band(ssid, 6, 40), "5G": band(ssid, 36, 80)}},
            "wan": {"type": "dhcp", "dhcp": {"dns": []},
                    "netinfo": {"ip": "127.0.0.2", "mask": "255.255.255.0", "gateway": "127.0.0.1",
                                "dns": ["127.0.0.53"]}},
            "wan6": {"enabled": False},
            # An ordinary private LAN (nothing connects to it): the app refuses 127.x as a LAN address.
            "lan": {"type": "dhcp_server", "netinfo": {"ip": "10.10.0.1", "mask": "255.255.255.0"},
                    "dhcp_server": {"ip_start": "10.10.0.100", "ip_end": "10.10.0.200", "lease": 28800,
                                    "netinfo": {"ip": "10.10.0.1", "mask": "255.255.255.0"}}},
            "timezone": {"offset": 0, "position": 0},
            "wanmac": {"default": self.nodes[0]["mac"]["wan"], "current": self.nodes[0]["mac"]["wan"]},
            "firewall": {"wan": {"ping": False, "dos": True}},
            "mesh.mode": {"mode": "router"},
            "mesh.band": {"2.4G": True, "5G": True},
            "mesh.region": {"id": 12},
            "mesh.dmz": {"enabled": False, "ip": ""},
            "mesh.ddns": {"enabled": False, "service": "dyndns", "domain": "", "username": "", "password": ""},
            "mesh.upnp.enabled": {"status": True},
            "mesh.led.time_limit": {"begin_time": "22:00", "end_time": "07:00"},
            "mesh.auto_upgrade": {"enabled": False, "time": "3:00", "schedule": []},
            "mesh.syslog.enabled": {"enabled": False},
            "mesh.vpn.info": {"enabled": False, "status": "disconnected", "default_vpn": ""},
            "mesh.guestwifi": [{"id": "guest", "enabled": False, "smart_connect": True, "security": True,
                           "duration": 0, "remaining_duration": 0,
                           "bands": {"2.4G": guest(ssid + "-Guest"), "5G": guest(ssid + "-Guest-5G")}}],
            "mesh.push.rules": [{"id": new_id(), "type": "new_station", "rule": {"enabled": True}}],
            # The router's one Wi-Fi-off schedule (WiFiOffScheduleActivity edits limits[0]): off, no days.
            "mesh.config.wifi.time_limit": [{"id": new_id(), "time_begin": "07:00", "time_end": "23:00",
                                             "schedule": [], "enabled": False, "bands": ["2.4g", "5g"]}],
            "mesh.portfw": [], "mesh.rsvdip": [], "mesh.vpn": [], "mesh.blacklist": [],
        }
        self.factory_wifi = json.dumps(self.kv["wifi"])
        MESHES[self.id] = self

    def node(self, sn, name, is_gw, n):
        """A node record (fields starting with '_' stay internal)."""
        latest = "1.1.0" if OPTS.new_firmware else "1.0.0"
        return {"sn": sn, "name": name, "is_gw": is_gw, "mac": macs_of(self.no, n),
                "model": {"id": "R6", "version": {"id": "1.0"}}, "owner": "",
                "lan": {"ip": "127.0.0.%d" % n, "mask": "255.255.255.0"},
                "version": {"current": "1.0.0", "latest": latest}, "progress": 0}

    def ssid(self):
        """The main Wi-Fi name."""
        return self.kv["wifi"].get("ssid") or self.kv["wifi"]["bands"]["2.4G"].get("ssid", "")

    def node_json(self, n):
        """A node as the app's Router model, with live status and stations."""
        d = {k: v for k, v in n.items() if not k.startswith("_")}
        now = time.time()
        d["status"], d["progress"], d["mesh_id"] = "online", 0, self.id
        if n.get("_upgrade_at"):
            t = now - n["_upgrade_at"]
            if t < UPGRADE_SECONDS / 2:
                d["status"], d["progress"] = "downloading", int(200 * t / UPGRADE_SECONDS)
            elif t < UPGRADE_SECONDS:
                d["status"], d["progress"] = "installing", int(100 * t / UPGRADE_SECONDS)
            else:
                n["version"]["current"] = n["version"]["latest"]
                del n["_upgrade_at"]
                d["version"] = n["version"]
        if n.get("_reboot_until", 0) > now:
            d["status"] = "offline"
        if d["status"] != "offline":  # the online nodes it sees, the gateway included
            d["neighbors"] = [{"sn": o["sn"], "rssi": -52} for o in self.nodes
                              if o is not n and o.get("_reboot_until", 0) <= now]
        d["stations"] = [{"mac": x["mac"], "name": x["name"], "ip": x["ip"], "mesh_id": self.id,
                          "connected_network": self.network(x)}
                         for x in self.visible() if x["_online"] and x["_node"] == n["sn"]]
        return d

    def network(self, x):
        """A client's connected_network."""
        bands = self.kv["mesh.guestwifi"][0]["bands"] if x["_type"] == "guest" else self.kv["wifi"]["bands"]
        band = bands.get(x["_band"])
        d = {"ssid": band.get("ssid") if isinstance(band, dict) else self.ssid(), "band": x["_band"], "type": x["_type"]}
        if x["_type"] == "guest":
            d["guest_id"] = "guest"
        return d

    def visible(self):
        """Clients not on the blacklist."""
        black = {b["mac"].lower() for b in self.kv["mesh.blacklist"]}
        return [x for x in self.devices if x["mac"].lower() not in black]

    def device_json(self, x):
        """A client as the app's DevicesResponse model."""
        d = {k: v for k, v in x.items() if not k.startswith("_")}
        d["connected_network"] = self.network(x)
        node = next((n for n in self.nodes if n["sn"] == x["_node"]), self.nodes[0])
        d["access_node"] = {k: v for k, v in self.node_json(node).items() if k != "stations"}
        # online_duration in seconds: the session so far, or an offline client's last one
        online_for = int(time.time()) - x["_since"] if x["_online"] else x["_online_for"]
        d["online_info"] = {"band": x["_band"], "current_connected": x["_online"], "online_duration": online_for}
        if x["_online"]:
            d["connected_time"] = x["_since"] * 1000  # epoch ms; online_duration is in seconds
            d["online_info"].update({"realtime_speed": {"up": 12000, "down": 85000},
                                     "traffic": {"ul": 1048576, "dl": 20971520}})
        else:
            d["offline_time"] = x["_since"] * 1000
        return d

    def find_device(self, mac):
        """The client with this MAC, or a parameter error."""
        for x in self.devices:
            if x["mac"].lower() == str(mac).lower():
                return x
        raise Fail(E_PARAM, "unknown device " + str(mac))

    def info(self):
        """The mesh.info.get result."""
        online = [x for x in self.visible() if x["_online"]]
        return {"id": self.id, "ssid": self.ssid(), "nodes": [self.node_json(n) for n in self.nodes],
                "device_count": len(online), "firewall": self.kv["firewall"], "wan": self.wan_stats(),
                "timezone": self.kv["timezone"], "mode": self.kv["mesh.mode"]["mode"]}

    def wan_stats(self):
        """The WAN speed and traffic figures."""
        s = {"up": 120000, "down": 950000}
        return {"speed": {"realtime": s, "average": s, "peak": {"up": 500000, "down": 4000000}},
                "bandwidth": 1000, "traffic": {"ul": 73400320, "dl": 1073741824}}

    def brief(self):
        """The mesh list entry (MeshBriefInfoResponse)."""
        return {"id": self.id, "ssid": self.ssid(), "gateway": self.node_json(self.nodes[0])}

    def reboot(self, sns=None):
        """Marks nodes (all when sns is None) offline for a short while."""
        for n in self.nodes:
            if sns is None or n["sn"] in sns:
                n["_reboot_until"] = time.time() + REBOOT_SECONDS

    def factory_reset(self):
        """Back to the factory state: unbound, no admin password, DHCP WAN, factory Wi-Fi, no router sessions."""
        self.owner = None
        self.admin_password, self.initial = None, True
        self.kv["wan"] = {"type": "dhcp", "dhcp": {"dns": []}, "netinfo": self.kv["wan"]["netinfo"]}
        self.kv["wifi"] = json.loads(self.factory_wifi)
        ROUTER_SESSIONS.clear()
        self.reboot()


# ---------------------------------------------------------------------------------------------
# Accounts (cloud)

def account_info(acc):
    """The AccountInfo model; its type is the login type ("email_password", "google" ...)."""
    d = {"type": {"email": "email_password", "mobile": "mobile_password"}.get(acc["type"], acc["type"]),
         "user_id": acc["user_id"], "last_login": acc.get("last_login", 0),
         "nick": acc["account"].split("@")[0]}
    if acc["type"] == "email":
        d["email"] = acc["account"]
    if acc["type"] == "mobile" or acc.get("mobile"):
        d["mobile"] = acc.get("mobile") or acc["account"]
    return d


def check_account_name(typ, account):
    """Refuses a malformed email address or mobile number."""
    if not account:
        raise Fail(E_PARAM, "account missing")
    if typ == "mobile" and not re.fullmatch(r"\d{1,4}-\d{4,15}", account):
        raise Fail(E_BAD_MOBILE, "invalid mobile number")
    if typ != "mobile" and not re.fullmatch(r"[^@\s]+@[^@\s]+\.[^@\s]+", account):
        raise Fail(E_BAD_EMAIL, "invalid email")


def create_account(account, password, typ=None):
    """Adds an account and returns it."""
    typ = typ or ("email" if "@" in account else "mobile")
    acc = {"account": account, "password": password, "type": typ, "user_id": new_id(), "cid": ""}
    ACCOUNTS[account] = acc
    return acc


def login_session(acc, reply):
    """Opens a cloud session for acc and sets its cookie on the reply."""
    token = secrets.token_hex(16)
    CLOUD_SESSIONS[token] = acc
    acc["last_login"] = int(time.time())
    reply["cookie"] = "_cookie_sid=%s; Path=/; HttpOnly" % token
    return {"result": account_info(acc)}


def check_sign(params, account):
    """Checks that the captcha sign was issued for this account, then uses it up."""
    if SIGNS.get(params.get("sign")) != account:
        raise Fail(E_SIGN, "captcha sign invalid")
    del SIGNS[params["sign"]]


def user_method(method, p, acc, reply):
    """user.*, util.*, apk.* calls. acc is the session's account or None."""
    account = p.get("account", "")
    if method == "user.account.status":
        check_account_name(p.get("type"), account)
        return {"result": {"status": "registered" if account in ACCOUNTS else "unregistered"}}
    if method in ("user.captcha.send", "util.sms.send"):
        account = p.get("mobile", account)
        check_account_name(p.get("type", "mobile"), account)
        op = p.get("operation")
        if op in ("register", "update_account") and account in ACCOUNTS:
            raise Fail(E_ACCOUNT_USED, "account already registered")
        if op == "reset_password" and account not in ACCOUNTS:
            raise Fail(E_NO_ACCOUNT, "account not registered")
        code = "%04d" % random.SystemRandom().randrange(10000)
        CAPTCHAS[account] = (code, time.time() + CAPTCHA_TTL)
        print("CAPTCHA %s %s" % (account, code), flush=True)
        return ok()
    if method == "user.captcha.verify":
        code, expiry = CAPTCHAS.get(account, (None, 0))
        if code is None or expiry < time.time():
            raise Fail(E_PIN_EXPIRED, "captcha expired")
        if str(p.get("pin")) != code:
            raise Fail(E_PIN_WRONG, "captcha wrong")
        del CAPTCHAS[account]
        sign = secrets.token_hex(12)
        SIGNS[sign] = account
        return {"result": {"sign": sign}}
    if method == "user.register":
        check_account_name(p.get("type"), account)
        if account in ACCOUNTS:
            raise Fail(E_ACCOUNT_USED, "account already registered")
        if not p.get("password"):
            raise Fail(E_PASSWORD, "password missing")
        check_sign(p, account)
        return login_session(create_account(account, p["password"], p.get("type")), reply)
    if method == "user.login":
        typ = p.get("type", "")
        if typ in ("google", "facebook"):
            if not p.get("uid") or not p.get("token"):
                raise Fail(E_PARAM, "uid or token missing")
            key = "%s:%s" % (typ, p["uid"])
            return login_session(ACCOUNTS.get(key) or create_account(key, None, typ), reply)
        found = ACCOUNTS.get(account)
        if found is None:
            raise Fail(E_NO_ACCOUNT, "account not registered")
        if not p.get("password") or found["password"] != p.get("password"):
            raise Fail(E_PASSWORD, "wrong password")
        return login_session(found, reply)
    if method == "user.password.reset":
        if account not in ACCOUNTS:
            raise Fail(E_NO_ACCOUNT, "account not registered")
        if not p.get("password"):
            raise Fail(E_PASSWORD, "password missing")
        check_sign(p, account)
        ACCOUNTS[account]["password"] = p["password"]
        return ok()
    if method == "apk.latest_version.get":
        return {"result": dict(APP_LATEST, change_log="", url="http://127.0.0.1:%d/app.apk" % OPTS.cloud_port)}
    if method == "user.feedback.add":
        print("FEEDBACK %s: %s" % (p.get("email"), p.get("subject")), flush=True)
        FEEDBACK[p.get("email")] = p
        return ok()
    # Everything below needs a session.
    if acc is None:
        raise Fail(E_SESSION, "session invalid", 401)
    if method == "user.password.check":
        if acc["password"] != p.get("password"):
            raise Fail(E_PASSWORD, "wrong password")
        return ok()
    if method == "user.password.update":
        if acc["password"] != p.get("old_password"):
            raise Fail(E_PASSWORD, "wrong password")
        if not p.get("new_password"):
            raise Fail(E_PARAM, "new password missing")
        acc["password"] = p["new_password"]
        return ok()
    if method == "user.mobile.update":
        code, expiry = CAPTCHAS.pop(p.get("mobile", ""), (None, 0))
        if code is None or code != p.get("pin") or expiry < time.time():
            raise Fail(E_PIN_WRONG, "captcha wrong")
        acc["mobile"] = p["mobile"]
        return ok()
    if method == "user.account.update":
        check_account_name(p.get("type"), account)
        if account in ACCOUNTS:
            raise Fail(E_ACCOUNT_USED, "account already registered")
        check_sign(p, account)
        del ACCOUNTS[acc["account"]]
        acc["account"], acc["type"] = account, p.get("type", acc["type"])
        ACCOUNTS[account] = acc
        return ok()
    if method in ("user.logout", "user.delete"):
        for token in [t for t, a in CLOUD_SESSIONS.items() if a is acc]:
            del CLOUD_SESSIONS[token]
        if method == "user.delete":
            ACCOUNTS.pop(acc["account"], None)
            for m in MESHES.values():
                if m.owner == acc["user_id"]:
                    m.owner = None
        return ok()
    if method == "user.cid.update":
        acc["cid"] = p.get("cid", "")
        return ok()
    raise Fail(E_PARAM, "unknown method " + method)


def bind(p, acc):
    """mesh.gateway.bind: binds the router given by its meta data to the account."""
    router = p.get("router")
    if isinstance(router, str):
        router = json.loads(router or "{}")
    sn = (router or {}).get("sn")
    if not sn:
        raise Fail(E_PARAM, "router sn missing")
    m = next((x for x in MESHES.values() if x.nodes[0]["sn"] == sn), None)
    if m is None:
        m = Mesh(sn, "Mesh-" + sn[-4:], p.get("password") or None)
    if m.owner not in (None, acc["user_id"]):
        raise Fail(E_BOUND, "router bound to another account")
    if m.admin_password is not None and m.admin_password != p.get("password"):
        raise Fail(E_PASSWORD, "wrong admin password")
    m.owner = acc["user_id"]
    log("bound to account %s" % acc["user_id"])
    return {"result": {"id": m.id, "ssid": m.ssid()}}


# ---------------------------------------------------------------------------------------------
# Mesh calls (cloud with mesh_id, or router on its own mesh)

# Settings read and written under other names than their method prefix (the store key).
ALIASES = {"mesh.meta.get": "wifi", "mesh.config.wifi.update": "wifi",
           "mesh.info.wan.net.get": "wan", "mesh.config.wan.net.update": "wan",
           "mesh.info.wan.net.ipv6.get": "wan6", "mesh.config.wan.net.ipv6.update": "wan6",
           "mesh.info.lan.net.get": "lan", "mesh.config.lan.net.update": "lan",
           "mesh.info.timezone.get": "timezone", "mesh.config.timezone.update": "timezone",
           "mesh.info.firewall.get": "firewall", "mesh.config.firewall.update": "firewall",
           "mesh.info.wan.mac.get": "wanmac"}
REPLACED = ("wan", "wan6", "lan")  # an update replaces these whole (the netinfo status is kept)


def upsert(items, record):
    """Updates the record with the same id (or adds it with a new id); returns the stored record."""
    for it in items:
        if record.get("id") and str(it.get("id")) == str(record["id"]):
            return merge(it, record)
    record["id"] = record.get("id") or new_id()
    items.append(record)
    return record


def node_filter(m, p):
    """mesh.node.get: nodes, optionally filtered by node_ids or node_macs."""
    nodes = m.nodes
    if p.get("node_ids"):
        ids = as_list(p["node_ids"])
        nodes = [n for n in nodes if n["sn"] in ids]
    if p.get("node_macs"):
        wanted = {str(v).lower() for mac in as_list(p["node_macs"]) if isinstance(mac, dict) for v in mac.values()}
        nodes = [n for n in nodes if wanted & {v.lower() for v in n["mac"].values()}]
    return {"result": [m.node_json(n) for n in nodes]}


def device_filter(m, p):
    """Clients matching any of the filters [{type, status:[…], macs?}] (all when none are given)."""
    filters = as_list(p.get("filters") or [])
    out = []
    for x in m.visible():
        status = "online" if x["_online"] else "offline"
        for f in filters or [{}]:
            if f.get("type") and f["type"] != x["_type"]:
                continue
            if f.get("status") and status not in as_list(f["status"]):
                continue
            if f.get("macs") and x["mac"].lower() not in [str(a).lower() for a in as_list(f["macs"])]:
                continue
            out.append(x)
            break
    return out


def node_of(m, p):
    """The node named by params node / node_id (by sn or any MAC)."""
    node = p.get("node") or {}
    if isinstance(node, str):
        node = json.loads(node or "{}")
    sn = p.get("node_id") or node.get("sn")
    macs = {str(v).lower() for v in (node.get("mac") or {}).values()}
    for pool in (m.nodes, m.spare):
        for n in pool:
            if (sn and n["sn"] == sn) or macs & {v.lower() for v in n["mac"].values()}:
                return n, pool
    return None, None


def mesh_method(method, p, m):
    """A mesh.* or router.* call on mesh m."""
    kv = m.kv
    prefix, _, verb = method.rpartition(".")
    if method == "mesh.info.get":
        return {"result": m.info()}
    if method == "mesh.info.wan.stats.get":
        return {"result": m.wan_stats()}
    if method in ("mesh.wan.status.get", "router.wan_status.get"):
        return {"result": {"status": m.wan_status}}
    if method == "router.meta.get":
        return {"result": {k: v for k, v in m.node_json(m.nodes[0]).items() if k != "stations"}}
    if method == "router.is_initial":
        return ok(m.initial)
    if method == "mesh.config.update":
        cfg = p.get("config") or strip(p)
        if isinstance(cfg, str):
            cfg = json.loads(cfg)
        if (cfg.get("admin") or {}).get("password"):
            m.admin_password = cfg["admin"]["password"]
        for key in ("wifi", "lan", "timezone"):
            if cfg.get(key):
                merge(kv[key], cfg[key])
        if cfg.get("wan"):
            mesh_method("mesh.config.wan.net.update", cfg["wan"], m)
        if m.admin_password is not None:
            m.initial = False
        m.reboot()
        log("configuration updated")
        return ok()
    if method == "mesh.config.admin.update":
        if not p.get("password"):
            raise Fail(E_PARAM, "password missing")
        m.admin_password, m.initial = p["password"], False
        return ok()
    if method == "mesh.config.wan.mac.update":
        mac = re.sub(r"[^0-9A-Fa-f]", "", str(p.get("mac", "")))
        if len(mac) != 12:
            raise Fail(E_PARAM, "bad mac")
        kv["wanmac"]["current"] = ":".join(mac[i:i + 2] for i in range(0, 12, 2)).lower()  # as the default MAC is written
        m.reboot()
        return ok()
    if method == "mesh.band.update":
        merge(kv["mesh.band"], p.get("bands") or {})
        return ok()
    if method == "mesh.region.update":
        if p.get("region_id") is not None:
            kv["mesh.region"]["id"] = int(p["region_id"])
        return ok()
    if method == "mesh.region.supported.get":
        return {"result": [{"id": i} for i in range(1, 13)]}  # the codes of res/raw/region
    if method == "mesh.channel.supported.get":
        return {"result": {"2.4G": {"numbers": list(range(1, 14))},
                           "5G": {"numbers": [36, 40, 44, 48, 149, 153, 157, 161]}}}
    if method == "mesh.upnp.enabled.update":
        kv["mesh.upnp.enabled"]["status"] = bool(p.get("enabled"))
        return ok()
    if method == "mesh.guestwifi.update":
        upsert(kv["mesh.guestwifi"], strip(p, "enabled_time"))
        g = kv["mesh.guestwifi"][0]
        g["remaining_duration"] = g.get("duration", 0) if g.get("enabled") else 0
        return ok()
    if method == "mesh.push.rules.update":
        for r in kv["mesh.push.rules"]:
            if str(r["id"]) == str(p.get("id")) or (not p.get("id") and r["type"] == p.get("type")):
                return {"result": merge(r, strip(p, "id"))}
        return {"result": upsert(kv["mesh.push.rules"], strip(p))}
    if method == "mesh.vpn.config.update":
        if p.get("status") == "connect":
            if not any(str(v["id"]) == str(p.get("vpn_id")) for v in kv["mesh.vpn"]):
                raise Fail(E_PARAM, "unknown vpn")
            merge(kv["mesh.vpn.info"], {"enabled": True, "status": "connected", "default_vpn": p["vpn_id"],
                                        "connected_time": int(time.time())})
        else:
            merge(kv["mesh.vpn.info"], {"enabled": False, "status": "disconnected"})
        return ok()
    if method == "mesh.wps.start":
        return ok()
    if method == "mesh.wan.speed.test":
        if p.get("force") in (True, "true") or m.speed_test is None:
            m.speed_test = time.time()
        if time.time() - m.speed_test < 2:
            return {"result": {"status": "testing"}}
        return {"result": {"status": "done", "speed": {"up": 48000000, "down": 196000000}}}
    if method == "mesh.network.diagnose":
        typ = p.get("type")
        if typ == "wan_status":
            return {"result": {"status": m.wan_status}}
        if m.wan_status != "connected":
            return {"result": {"status": "failed", "error": {"code": 200701, "message": "no internet"}}}
        return {"result": {"status": "ok", "latency": 12} if typ == "wan_latency" else {"status": "ok"}}
    if method == "mesh.network.reboot":
        m.reboot()
        log("network reboot")
        return ok()
    if method in ("mesh.tools.execute", "mesh.diagnosis.execute"):
        return {"result": {"output": "PING host: 3 packets transmitted, 3 received, 0% packet loss"}}
    # Nodes
    if method == "mesh.node.get":
        return node_filter(m, p)
    if method == "mesh.node.scan":
        return {"result": [{"sn": n["sn"], "mac": n["mac"]} for n in m.spare]}
    if method in ("mesh.node.add", "mesh.node.is_in_mesh"):
        n, pool = node_of(m, p)
        if method == "mesh.node.is_in_mesh":
            return ok(pool is m.nodes)
        if n is None:
            raise Fail(E_PARAM, "node not found")
        if pool is m.spare:
            m.spare.remove(n)
            n["name"] = n["name"] or "Node " + n["sn"][-2:]
            m.nodes.append(n)
        return ok()
    if method in ("mesh.node.delete", "mesh.node.update"):
        n, pool = node_of(m, p)
        if pool is not m.nodes:
            raise Fail(E_PARAM, "node not in mesh")
        if method == "mesh.node.update":
            n.update((p.get("data") or {}).items())
            return ok()
        if n["is_gw"]:
            raise Fail(E_PARAM, "the gateway cannot be removed")
        m.nodes.remove(n)
        m.spare.append(n)
        for x in m.devices:
            if x["_node"] == n["sn"]:
                x["_node"] = m.nodes[0]["sn"]
        return ok()
    if method in ("mesh.node.reboot", "mesh.node.reset", "mesh.node.upgrade"):
        sns = as_list(p.get("node_ids") or [])
        if method == "mesh.node.reboot":
            m.reboot(sns)
        elif method == "mesh.node.upgrade":
            for n in m.nodes:
                if n["sn"] in sns:
                    n["_upgrade_at"] = time.time()
        elif m.nodes[0]["sn"] in sns:
            m.factory_reset()
            log("factory reset")
        else:
            for n in [n for n in m.nodes if n["sn"] in sns]:
                m.nodes.remove(n)
                m.spare.append(n)
        return ok()
    if method == "mesh.node.upgradability.get":
        return {"result": [{"sn": n["sn"], "name": n["name"], "model": n["model"], "version": n["version"],
                            "changelog": "Fixes and improvements."} for n in m.nodes]}
    # Clients
    if method == "mesh.device.get":
        return {"result": [m.device_json(x) for x in device_filter(m, p)]}
    if method == "mesh.device.count.get":
        return {"result": {"count": len(device_filter(m, p))}}
    if method == "mesh.device.update":
        dev = p.get("device") or {}
        m.find_device(dev.get("mac"))["name"] = dev.get("name", "")
        return ok()
    if method == "mesh.device.offline.delete":
        macs = {str(a).lower() for a in as_list(p.get("macs") or [])}
        m.devices = [x for x in m.devices if x["_online"] or x["mac"].lower() not in macs]
        return ok()
    if method == "mesh.blacklist.add":
        for d in as_list(p.get("devices") or []):
            x = m.find_device(d.get("mac"))
            if not any(b["mac"].lower() == x["mac"].lower() for b in kv["mesh.blacklist"]):
                kv["mesh.blacklist"].append({"mac": x["mac"], "name": d.get("name") or x["name"]})
            if x["_online"]:
                x["_online_for"] = int(time.time()) - x["_since"]
            x["_online"], x["_since"] = False, int(time.time())
        return ok()
    if method == "mesh.blacklist.delete":
        macs = {str(a).lower() for a in as_list(p.get("macs") or [])}
        kv["mesh.blacklist"] = [b for b in kv["mesh.blacklist"] if b["mac"].lower() not in macs]
        return ok()
    if method == "mesh.device.speed_limit.update":
        sl = p.get("speed_limit") or {}
        if any(int(sl.get(k) or 0) < 0 or int(sl.get(k) or 0) > 10 ** 9 for k in ("up", "down")):
            raise Fail(E_RANGE, "speed limit out of range")
        merge(m.find_device(p.get("mac"))["speed_limit"], sl)
        return ok()
    if method.startswith("mesh.device.time_limit."):
        limits = m.find_device(p.get("mac"))["time_limit"]
        if verb == "get":
            return {"result": limits}
        if verb == "delete":
            ids = {str(i) for i in as_list(p.get("ids") or [])}
            limits[:] = [t for t in limits if str(t["id"]) not in ids]
        else:
            if not all(re.fullmatch(r"([01]\d|2[0-3]):[0-5]\d", str(p.get(k))) for k in ("time_begin", "time_end")):
                raise Fail(E_PARAM, "time_begin and time_end must be HH:MM")
            upsert(limits, strip(p, "mac"))
        return ok()
    if method.startswith("mesh.device.parent_control."):
        pc = m.find_device(p.get("mac"))["parent_control"]
        hosts = as_list(p.get("hosts") or [])
        if verb == "get":
            return {"result": pc}
        if verb == "update":
            pc["mode"] = p.get("mode", pc["mode"])
        elif verb == "add":
            pc["blacklist"] += [h for h in hosts if h not in pc["blacklist"]]
            pc["mode"] = p.get("mode", pc["mode"])
        else:
            pc["blacklist"] = [h for h in pc["blacklist"] if h not in hosts]
        return ok()
    key = ALIASES.get(method, prefix)
    if key not in kv or verb not in ("get", "set", "update", "add", "delete"):
        raise Fail(E_PARAM, "unknown method " + method)
    if verb == "get":
        return {"result": kv[key]}
    if isinstance(kv[key], list) and verb == "delete":
        ids = {str(i) for k, v in p.items() if k.endswith("ids") for i in as_list(v)}
        kv[key] = [it for it in kv[key] if str(it.get("id")) not in ids]
    elif isinstance(kv[key], list):
        upsert(kv[key], strip(p))
    elif key in REPLACED:
        kv[key] = merge({"netinfo": kv[key]["netinfo"]} if "netinfo" in kv[key] else {}, strip(p))
    else:
        merge(kv[key], strip(p))
    return ok()


# ---------------------------------------------------------------------------------------------
# Dispatch

ROUTER_OPEN = ("router.meta.get", "router.is_initial", "router.login", "mesh.wan.status.get")  # the setup reads the WAN before login


def router_login(p, m, reply):
    """router.login: checks the admin password (any works in the factory state)."""
    if m.admin_password is not None and p.get("password") != m.admin_password:
        raise Fail(E_PASSWORD, "wrong admin password")
    token = secrets.token_hex(16)
    ROUTER_SESSIONS.add(token)
    reply["cookie"] = "sysauth=" + token
    log("admin login")
    return ok()


def cookies(header):
    """Cookie values of a Cookie header (attributes such as Path are harmless)."""
    return [part.partition("=")[2].strip() for part in (header or "").split(";") if "=" in part]


def handle(role, method, p, cookie_header, reply):
    """Answers one call; returns the body, or raises Fail."""
    method = method.strip()
    if not isinstance(p, dict):
        raise Fail(E_PARAM, "params must be an object")
    values = cookies(cookie_header)
    if role == "router":
        log("api " + method)
        if method == "router.login":
            return router_login(p, DEVICE, reply)
        if method not in ROUTER_OPEN and not DEVICE.initial and not ROUTER_SESSIONS.intersection(values):
            raise Fail(E_SESSION, "router session invalid", 401)
        if not method.startswith(("mesh.", "router.")):
            raise Fail(E_PARAM, "unknown method " + method)
        if method == "mesh.get":
            return {"result": [DEVICE.brief()]}
        return mesh_method(method, p, DEVICE)
    acc = next((CLOUD_SESSIONS[v] for v in values if v in CLOUD_SESSIONS), None)
    if not method.startswith(("mesh.", "router.")):
        return user_method(method, p, acc, reply)
    if acc is None:
        raise Fail(E_SESSION, "session invalid", 401)
    if method == "mesh.get":
        mine = [m for m in MESHES.values() if m.owner == acc["user_id"]]
        if p.get("mesh_id"):
            mine = [m for m in mine if m.id == p["mesh_id"]]
        return {"result": [m.brief() for m in mine]}
    if method == "mesh.gateway.bind":
        return bind(p, acc)
    if method == "router.is_bound":
        return ok(any(m.owner and m.nodes[0]["sn"] == p.get("sn") for m in MESHES.values()))
    if method == "router.login":
        return router_login(p, DEVICE, reply)
    if not p.get("mesh_id"):
        raise Fail(E_PARAM, "mesh_id missing")
    m = MESHES.get(str(p["mesh_id"]))
    if m is None or m.owner != acc["user_id"]:
        raise Fail(E_NOT_BOUND, "mesh not bound to this account")
    if method == "mesh.gateway.unbind":
        m.owner = None
        log("unbound")
        return ok()
    return mesh_method(method, p, m)


class Handler(BaseHTTPRequestHandler):
    """HTTP front for one role ("cloud" or "router", set on the server object)."""

    protocol_version = "HTTP/1.0"  # one request per connection: no stale kept-alive sockets

    def send(self, status, body, ctype="application/json; charset=UTF-8", cookie=None):
        """Writes a complete response."""
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        if cookie:
            self.send_header("Set-Cookie", cookie)
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        """One API call."""
        role = self.server.role
        if role == "router" and urlparse(self.path).path.rstrip("/") != "/app":
            return self.send(404, json.dumps({"error": {"code": E_PARAM, "message": "not found"}}))
        reply, raw = {}, b""
        try:
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            try:
                req = json.loads(raw.decode("utf-8") or "{}")
            except ValueError:
                raise Fail(E_PARAM, "body is not JSON")
            with LOCK:
                body = handle(role, str(req.get("method") or ""), req.get("params") or {},
                              self.headers.get("Cookie"), reply)
            status = 200
        except Fail as f:
            status, body = f.status, {"error": {"code": f.code, "message": f.message}}
        except Exception as e:  # a bug here must not look like a success
            status, body = 500, {"error": {"code": E_PARAM, "message": repr(e)}}
        if OPTS.verbose:
            print("%s %s -> %d" % (role, raw[:300], status), flush=True)
        self.send(status, json.dumps(body), cookie=reply.get("cookie"))

    def do_GET(self):
        """Captcha read-out (cloud), system log and web page (router)."""
        url = urlparse(self.path)
        with LOCK:
            if self.server.role == "cloud" and url.path == "/captcha":
                account = parse_qs(url.query).get("account", [""])[0]
                code = CAPTCHAS.get(account, (None,))[0]
                return self.send(200, code, "text/plain") if code else self.send(404, "", "text/plain")
            if self.server.role == "cloud" and url.path == "/new-firmware":
                m = MESHES.get(parse_qs(url.query).get("mesh_id", [""])[0])
                for n in (m.nodes if m else []):
                    n["version"]["latest"] = "1.1.0"
                return self.send(200 if m else 404, "", "text/plain")
            if self.server.role == "cloud" and url.path == "/new-app":
                APP_LATEST.update(NEW_APP)
                return self.send(200, "", "text/plain")
            if self.server.role == "cloud" and url.path == "/feedback":
                fb = FEEDBACK.get(parse_qs(url.query).get("email", [""])[0])
                return self.send(200, json.dumps(fb), "application/json") if fb else self.send(404, "", "text/plain")
            if self.server.role == "cloud" and url.path == "/cid":
                acc = ACCOUNTS.get(parse_qs(url.query).get("account", [""])[0])
                return self.send(200, acc["cid"], "text/plain") if acc else self.send(404, "", "text/plain")
            if self.server.role == "router" and url.path == "/reset":  # the reset button pressed
                DEVICE.factory_reset()
                return self.send(200, "ok", "text/plain")
            if self.server.role == "router" and url.path == "/cable":  # WAN cable: ?wan=unlinked|linked|connected
                DEVICE.wan_status = parse_qs(url.query).get("wan", ["connected"])[0]
                return self.send(200, DEVICE.wan_status, "text/plain")
            if self.server.role == "router" and url.path == "/syslog":
                return self.send(200, "\n".join(LOG) + "\n", "text/plain; charset=UTF-8")
            if self.server.role == "router" and url.path in ("", "/"):
                return self.send(200, "<html><head><title>Router</title></head><body><h1>Router</h1>"
                                      "<p>SN %s, Wi-Fi %s</p></body></html>" % (DEVICE.nodes[0]["sn"], DEVICE.ssid()),
                                 "text/html; charset=UTF-8")
        self.send(404, "not found", "text/plain")

    def log_message(self, fmt, *args):
        """Quiet unless --verbose."""
        if OPTS.verbose:
            sys.stderr.write("%s: %s\n" % (self.server.role, fmt % args))


def main():
    """Parses the arguments, builds the initial state and serves until interrupted."""
    global OPTS, DEVICE
    ap = argparse.ArgumentParser(description="Stand-in for the router and the cloud service.")
    ap.add_argument("--cloud-port", type=int, default=18080)
    ap.add_argument("--router-port", type=int, default=18081)
    ap.add_argument("--iperf", action="store_true", help="also run an iperf3 server on 127.0.0.1")
    ap.add_argument("--iperf-port", type=int, default=5201)
    ap.add_argument("--bound-account", metavar="EMAIL:PASSWORD",
                    help="an account whose mesh is this router (admin password = PASSWORD)")
    ap.add_argument("--extra-meshes", type=int, default=0, help="more meshes for the bound account")
    ap.add_argument("--router-admin", metavar="PASSWORD", help="router already set up with this admin password")
    ap.add_argument("--wan-status", default="connected", choices=["connected", "linked", "unlinked"])
    ap.add_argument("--new-firmware", action="store_true", help="offer a newer firmware for every node")
    ap.add_argument("--new-app", action="store_true", help="offer a newer app version than the build's")
    ap.add_argument("--verbose", action="store_true")
    OPTS = ap.parse_args()
    if OPTS.new_app:
        APP_LATEST.update(NEW_APP)
    DEVICE = Mesh("R60000000001", "Home-WiFi")
    if OPTS.bound_account:
        email, _, password = OPTS.bound_account.partition(":")
        acc = create_account(email, password)
        DEVICE.owner, DEVICE.admin_password, DEVICE.initial = acc["user_id"], password, False
        for i in range(OPTS.extra_meshes):
            Mesh("R6000000%02d11" % (i + 1), "Mesh-%d" % (i + 2), password).owner = acc["user_id"]
    if OPTS.router_admin:
        DEVICE.admin_password, DEVICE.initial = OPTS.router_admin, False
    for role, port in (("cloud", OPTS.cloud_port), ("router", OPTS.router_port)):
        srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
        srv.role, srv.daemon_threads = role, True
        threading.Thread(target=srv.serve_forever, daemon=True).start()
    iperf = None
    if OPTS.iperf:
        if shutil.which("iperf3") is None:
            sys.exit("iperf3 not found")
        iperf = subprocess.Popen(["iperf3", "-s", "-B", "127.0.0.1", "-p", str(OPTS.iperf_port)],
                                 stdout=subprocess.DEVNULL)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print("stub server ready: cloud http://127.0.0.1:%d/ router http://127.0.0.1:%d/app"
          % (OPTS.cloud_port, OPTS.router_port), flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        pass
    finally:
        if iperf:
            iperf.terminate()


if __name__ == "__main__":
    main()
