@echo off
rem Debug uninstaller: starts it from this directory with its output on the console.
cd /d "%~dp0"
java -classpath i4jruntime.jar;user.jar com.install4j.runtime.installer.Uninstaller %*
