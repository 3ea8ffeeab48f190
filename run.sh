#!/bin/bash
# Starts the Eclipse IDE workbench with the platform bundles and ours that `mvn package` collected
# in runtime/target/plugins (plus the jars named in $EXTRA_BUNDLES, space-separated).
# Usage: ./run.sh [work-dir] [extra eclipse args...]   (needs $DISPLAY; without one use xvfb-run -a)
# Writes <work-dir>/configuration/config.ini listing every jar (reference:file: URLs), then starts
# Equinox through org.eclipse.equinox.launcher.Main, which exits with the application's exit code.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=${PLUGINS:-$HERE/runtime/target/plugins}
WORK=$(mkdir -p "${1:-$HERE/target/run}" && cd "${1:-$HERE/target/run}" && pwd); shift || true
CONF=$WORK/configuration
rm -rf "$CONF"   # a fresh configuration: no stale bundle or extension registry cache after a rebuild
mkdir -p "$CONF"
FW=$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)
entries=()
for j in "$PLUGINS"/*.jar ${EXTRA_BUNDLES:-}; do
  b=$(basename "$j")
  case "$b" in
    org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*) continue ;;   # the framework and the launcher are on the class path, not bundles
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s="@2:start" ;;
    org.eclipse.core.runtime-*) s="@start" ;;
    *) s="" ;;
  esac
  entries+=("reference:file:$j$s")
done
{
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.ignoreApp=false"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > "$CONF/config.ini"
LAUNCHER=$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)
exec java -Dosgi.framework="file:$FW" ${JAVA_OPTS:-} -jar "$LAUNCHER" -install "$HERE/runtime/target" \
  -configuration "$CONF" -data "$WORK/workspace" -nosplash -consoleLog "$@"
