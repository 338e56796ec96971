#!/bin/sh
# Stand-in for the processing program "Transform" named in software.xml.
# Reads the values of all -i traces (concatenated in the order given) and
# writes to the -o trace, in this order: the weighted moving average
# (-w N w1..wN; w1 weighs the value itself, w2 the one before, ...), times
# -f FACTOR, absolute value (-abs), values above -l LIMIT cut to LIMIT, and
# finally sorted by -s none|ascending|descending.
# Usage: transform.sh -i IN [-i IN]... -o OUT [-w N w1..wN] [-f F] [-abs] [-l L] [-s ORDER]

die() { echo "transform.sh: $*" >&2; exit 1; }
# trace reader: prints the content of every <value> element, one per line
READ='{ s = carry " " $0; carry = ""
	while (match(s, /<value>[^<]*<\/value>/)) {
		v = substr(s, RSTART + 7, RLENGTH - 15); gsub(/[ \t\r]/, "", v); print v
		s = substr(s, RSTART + RLENGTH) }
	if ((k = index(s, "<value")) > 0) carry = substr(s, k) }'

vals=$(mktemp) && res=$(mktemp) || exit 1
trap 'rm -f "$vals" "$res"' EXIT
trap 'exit 1' HUP INT TERM
out= w="1 1" f=1 abs=0 lim= order=none nin=0
while [ $# -gt 0 ]; do
	case $1 in -i|-o|-w|-f|-l|-s) [ $# -ge 2 ] || die "$1 needs a value" ;; esac
	case $1 in
	-i) [ -r "$2" ] || die "cannot read input '$2'"
	    awk "$READ" < "$2" >> "$vals" || exit 1; nin=$((nin + 1)); shift 2 ;;
	-o) out=$2; shift 2 ;;
	-w) n=$2; case $n in ""|*[!0-9]*|0*) die "-w needs a positive count, not '$n'" ;; esac
	    [ $# -ge $((n + 2)) ] || die "-w $n needs $n weights"
	    w=$n; shift 2
	    while [ "$n" -gt 0 ]; do w="$w $1"; shift; n=$((n - 1)); done ;;
	-f) f=$2; shift 2 ;;
	-abs) abs=1; shift ;;
	-l) lim=$2; shift 2 ;;
	-s) case $2 in none|ascending|descending) order=$2 ;; *) die "-s must be none, ascending or descending" ;; esac
	    shift 2 ;;
	*) die "unknown option '$1'" ;;
	esac
done
[ "$nin" -gt 0 ] && [ -n "$out" ] || die "-i IN and -o OUT are required"

awk -v w="$w" -v f="$f" -v abs="$abs" -v lim="$lim" '
function num(s, what) {
	if (s !~ /^[-+]?([0-9]+\.?[0-9]*|\.[0-9]+)([eE][-+]?[0-9]+)?$/) {
		print "transform.sh: " what " is not a number: " s > "/dev/stderr"; exit 1
	}
	return s + 0
}
BEGIN { n = split(w, a, " ") - 1; for (j = 1; j <= n; j++) wt[j] = num(a[j + 1], "weight")
	f = num(f, "-f"); if (lim != "") lim = num(lim, "-l") }
{	x[NR] = num($0, "input value"); s = 0; ws = 0
	for (j = 1; j <= n && j <= NR; j++) { s += wt[j] * x[NR - j + 1]; ws += wt[j] }
	if (ws == 0) { print "transform.sh: weights sum to 0" > "/dev/stderr"; exit 1 }
	v = s / ws * f
	if (abs && v < 0) v = -v
	if (lim != "" && v > lim) v = lim
	if (v == 0) v = 0	# no "-0"
	printf "%.15g\n", v
}' < "$vals" > "$res" || exit 1

case $order in ascending) LC_ALL=C sort -g "$res" ;; descending) LC_ALL=C sort -gr "$res" ;; *) cat "$res" ;; esac |
awk 'BEGIN { print "<?xml version=\"1.0\"?>"; print "<trace>" }
	{ print "<value>" $0 "</value>" } END { print "</trace>" }' > "$out"
