#!/bin/sh
# Debug uninstaller: starts it from this directory with its output on the console.
cd "`dirname "$0"`"
exec java -classpath i4jruntime.jar:user.jar com.install4j.runtime.installer.Uninstaller "$@"
