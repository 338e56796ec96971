#!/bin/sh
# Stand-in for the output converter (trace -> txt) named in software.xml.
# Reads a trace file (<value>...</value> elements, any line layout) and
# writes the values, one per line, in their order to the text file OUT.
# Usage: trace2txt.sh IN OUT

if [ $# -ne 2 ]; then
	echo "usage: $0 IN OUT" >&2
	exit 1
fi
if [ ! -r "$1" ]; then
	echo "$0: cannot read $1" >&2
	exit 1
fi

awk '
{
	s = carry " " $0	# carry: an element begun on the line before
	carry = ""
	while (match(s, /<value>[^<]*<\/value>/)) {
		v = substr(s, RSTART + 7, RLENGTH - 15)	# strip <value> and </value>
		gsub(/[ \t\r\n]/, "", v)
		print v
		s = substr(s, RSTART + RLENGTH)
	}
	if ((k = index(s, "<value")) > 0)
		carry = substr(s, k)
}
' < "$1" > "$2"
