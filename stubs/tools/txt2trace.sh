#!/bin/sh
# Stand-in for the input converter (txt -> trace) named in software.xml.
# Reads a text file of numbers (any number per line, separated by blanks;
# blank lines and lines starting with # are skipped) and writes every number,
# in order, as one <value> element of the trace file OUT.
# Usage: txt2trace.sh IN OUT

if [ $# -ne 2 ]; then
	echo "usage: $0 IN OUT" >&2
	exit 1
fi
if [ ! -r "$1" ]; then
	echo "$0: cannot read $1" >&2
	exit 1
fi

awk '
BEGIN { print "<?xml version=\"1.0\"?>"; print "<trace>" }
{ sub(/\r$/, "") }	# tolerate DOS line ends
/^[ \t]*#/ { next }
{
	for (i = 1; i <= NF; i++) {
		if ($i !~ /^[-+]?([0-9]+\.?[0-9]*|\.[0-9]+)([eE][-+]?[0-9]+)?$/) {
			printf "line %d: not a number: %s\n", FNR, $i > "/dev/stderr"
			bad = 1
			exit 1
		}
		print "<value>" $i "</value>"
	}
}
END { if (!bad) print "</trace>" }
' < "$1" > "$2" || { rm -f "$2"; exit 1; }
