@echo off
rem Debug installer: starts it from this directory with its output on the console.
cd /d "%~dp0"
java -classpath i4jruntime.jar;user.jar com.install4j.runtime.installer.Installer %*
