#!/bin/sh
# Stand-in for the plotting program "Plot" named in software.xml.
# Plots the values at positions START..END (counted from 1, END clipped to
# the number of values) of the -i trace against their position, drawn with
# gnuplot "with TYPE" (lines, points, linespoints, impulses, steps), and
# writes the picture to OUT.FORMAT (png: 640x480 png terminal, or svg).
# Usage: plot.sh -i IN -o OUT [-s START] [-e END] [-t TYPE] [-f png|svg]

die() { echo "plot.sh: $*" >&2; exit 1; }
command -v gnuplot > /dev/null || die "gnuplot not found (Debian package gnuplot-nox)"
input= out= start=1 end=100 type=lines fmt=png
while [ $# -gt 0 ]; do
	[ $# -ge 2 ] || die "$1 needs a value"
	case $1 in
	-i) input=$2 ;; -o) out=$2 ;; -s) start=$2 ;; -e) end=$2 ;; -t) type=$2 ;; -f) fmt=$2 ;;
	*) die "unknown option '$1'" ;;
	esac
	shift 2
done
[ -r "$input" ] || die "cannot read input '$input'"
[ -n "$out" ] || die "-o OUT is required"
for n in "$start" "$end"; do case $n in ""|*[!0-9]*) die "start and end must be whole numbers, not '$n'" ;; esac; done
[ "$start" -ge 1 ] && [ "$end" -ge "$start" ] || die "need 1 <= start <= end"
case $type in lines|points|linespoints|impulses|steps) ;; *) die "unknown type '$type'" ;; esac
case $fmt in png) term="png size 640,480" ;; svg) term="svg size 640,480" ;; *) die "unknown format '$fmt'" ;; esac

data=$(mktemp) || exit 1
trap 'rm -f "$data"' EXIT
trap 'exit 1' HUP INT TERM
# "position value" for every <value> element at a position in start..end
awk -v a="$start" -v b="$end" '{ s = carry " " $0; carry = ""
	while (match(s, /<value>[^<]*<\/value>/)) {
		v = substr(s, RSTART + 7, RLENGTH - 15); gsub(/[ \t\r]/, "", v)
		if (++i >= a && i <= b) print i, v
		s = substr(s, RSTART + RLENGTH) }
	if ((k = index(s, "<value")) > 0) carry = substr(s, k) }' < "$input" > "$data"
[ -s "$data" ] || die "no values at positions $start..$end in '$input'"

true 2> /dev/null > "$out.$fmt" || die "cannot write '$out.$fmt'"
q() { printf '%s' "$1" | sed "s/'/''/g"; }	# quote for a gnuplot '...' string
gnuplot <<EOG > /dev/null || die "gnuplot failed"
set terminal $term
set output '$(q "$out.$fmt")'
set xlabel 'position'
set ylabel 'value'
set offsets 0.5, 0.5, graph 0.05, graph 0.05
set key below
plot '$(q "$data")' using 1:2 with $type title '$(q "${input##*/}")' noenhanced
EOG
