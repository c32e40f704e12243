#!/usr/bin/env bash
# Stand-in for the ERP's database server: a local Firebird 3 server from Debian's packages with a
# small copy of the ERP's schema and procedures (schema.sql) and seed data (seed.sql).
#   setup.sh         install if missing, start the server on 127.0.0.1:3050, recreate the database
#   setup.sh reset   recreate the database only (the server must be running)
#   setup.sh stop    stop the server that this script started (its pidfile)
# The app reaches it as jdbc:firebirdsql://127.0.0.1:3050/inventory, user sysdba, password masterkey.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
alias_name=inventory
dbfile=/var/lib/firebird/3.0/data/$alias_name.fdb
pidfile=/run/firebird3.0/fbguard-erpdb.pid
password=masterkey
isql() { isql-fb -q -bail -user SYSDBA -password "$password" "$@"; }

stop() {
    if [ -f "$pidfile" ]; then
        start-stop-daemon --stop --quiet --retry 10 --pidfile "$pidfile" --remove-pidfile || true
    fi
}

recreate() {
    echo "drop database;" | isql "localhost:$alias_name" >/dev/null 2>&1 || true
    cat <(echo "create database 'localhost:$alias_name' default character set UTF8;") \
        "$here/schema.sql" "$here/seed.sql" | isql
}

case "${1:-start}" in
    stop) stop; exit 0 ;;
    reset) recreate; exit 0 ;;
esac

if ! command -v isql-fb >/dev/null || [ ! -x /usr/sbin/fbguard ]; then
    echo "firebird3.0-server shared/firebird/sysdba_password/first_install password $password" | debconf-set-selections
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q firebird3.0-server firebird3.0-utils
fi

grep -q "^$alias_name = " /etc/firebird/3.0/databases.conf || echo "$alias_name = $dbfile" >> /etc/firebird/3.0/databases.conf
mkdir -p /run/firebird3.0 /tmp/firebird
chown firebird:firebird /run/firebird3.0 /tmp/firebird

if ! { [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }; then
    # The SYSDBA password is set through the embedded engine while no server runs
    if ! pgrep -x firebird >/dev/null; then
        echo "create or alter user SYSDBA password '$password' using plugin Srp; commit;" |
            su firebird -s /bin/sh -c "isql-fb -q -user SYSDBA /var/lib/firebird/3.0/system/security3.fdb"
    fi
    start-stop-daemon --start --quiet --background --make-pidfile --pidfile "$pidfile" \
        --chuid firebird --exec /usr/sbin/fbguard -- -forever
fi

for _ in $(seq 60); do
    (echo > /dev/tcp/127.0.0.1/3050) 2>/dev/null && break
    sleep 0.5
done
recreate
echo "ERP database stand-in ready at 127.0.0.1:3050/$alias_name"
