# runPackageMain.bat: a shell script (run with sh) that the package project's Process line calls as
# "sh runPackageMain.bat {Classpath} {Package} arg0 arg1 ...": it runs the package's test class Main
# (written from Main.algjava) with that class path; the words after the package name are its arguments.
cp="$1"
shift 2
java -cp "$cp" Main "$@"
