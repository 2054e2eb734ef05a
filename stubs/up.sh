#!/usr/bin/env bash
# Installs (when missing) and starts the local stand-ins the program and its tests talk to:
# server.js (REST API, Pusher channel, update download) on 127.0.0.1:8790, firebase-server
# (Firebase Realtime Database) on 127.0.0.1:8791, and CUPS with two cups-pdf queues, Front and
# Kitchen, that turn printed receipts into PDFs under the printing user's ~/PDF. Run as root.
set -euo pipefail
cd "$(dirname "$0")"

need=()
for pkg in cups printer-driver-cups-pdf cups-client cups-bsd xvfb xauth poppler-utils; do
  dpkg -s "$pkg" >/dev/null 2>&1 || need+=("$pkg")
done
command -v npm >/dev/null || need+=(nodejs npm)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
[ -d node_modules ] || npm ci --no-audit --no-fund

pgrep -x cupsd >/dev/null || /usr/sbin/cupsd
until lpstat -r >/dev/null 2>&1; do sleep 0.5; done
for queue in Front Kitchen; do
  lpstat -p "$queue" >/dev/null 2>&1 || lpadmin -p "$queue" -E -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
done

pgrep -f "node server.js" >/dev/null || (nohup node server.js > /tmp/merchant-stub-api.log 2>&1 &)
pgrep -f "firebase-server -p 8791" >/dev/null ||
  (nohup node_modules/.bin/firebase-server -p 8791 -a 127.0.0.1 -s owner -e > /tmp/merchant-stub-firebase.log 2>&1 &)
for port in 8790 8791; do
  for _ in $(seq 50); do (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break; sleep 0.2; done
done
echo "stand-ins up: API and Pusher on 8790, Firebase on 8791, printers Front and Kitchen"
