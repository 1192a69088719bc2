#!/bin/sh
# Compile res/ (and assets/) with aapt v1 so that each resource named in the hand-written R.java gets R.java's id.
# usage: gen-res.sh R.java AndroidManifest.xml RES_DIR ASSETS_DIR framework-res.apk OUT.ap_ WORK_DIR LIB_RES_DIR LIB_R_OUT
# LIB_RES_DIR is PullToRefresh's res (the base under the app's res); its R class is written to LIB_R_OUT.
set -e
R=$1 MAN=$2 RES=$3 ASSETS=$4 FW=$5 OUT=$6 W=$7 LIB=$8 LIBR=$9
rm -rf "$W" && mkdir -p "$W/res/values" "$W/gen"
# pass 1: plain compile, only to list what res/ defines, with real names (style "A.B" is R.style.A_B)
aapt package -f -M "$MAN" -S "$RES" -S "$LIB" --auto-add-overlay -I "$FW" -F "$W/pass1.ap_"
aapt dump resources "$W/pass1.ap_" > "$W/pass1.txt"
# public.xml: a <public> for each R.java field whose resource exists (aapt v1 rejects a <public> without one);
# each R.id field is also declared as <item type="id"> (for <public type="id"> aapt v1 does not count a layout's @+id)
awk 'FNR==NR { if ($1=="spec" && $2=="resource") { split($4,a,":"); split(a[2],b,"/"); k=b[2]; gsub(/\./,"_",k); real[b[1] "/" k]=b[2] } next }
     match($0,/class[ \t]+[A-Za-z_]+[ \t]*\{/) { t=substr($0,RSTART+6,RLENGTH-7); gsub(/[ \t]/,"",t); next }
     match($0,/int[ \t]+[A-Za-z0-9_]+[ \t]*=[ \t]*(0x[0-9a-fA-F]+|[0-9]+)/) && t!="styleable" {
       s=substr($0,RSTART+4,RLENGTH-4); n=s; sub(/[ \t]*=.*/,"",n); gsub(/[ \t]/,"",n); id=s; sub(/.*=[ \t]*/,"",id)
       if (id !~ /^0x/) id=sprintf("0x%08x", id)
       if (t=="id") { real[t "/" n]=n; printf "  <item type=\"id\" name=\"%s\"/>\n", n }
       if ((t "/" n) in real) { printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", t, real[t "/" n], id; delete real[t "/" n] }
       else { left++; print "R." t "." n > W "/left-out.txt" } }
     BEGIN { print "<resources>" }
     END { print "</resources>"; if (left) print "gen-res: " left " R fields have no resource in res/ (left out, listed in " W "/left-out.txt)" > "/dev/stderr"; for (k in real) if (k !~ /^id\//) print "gen-res: " k " is not in R.java: aapt picks its id" > "/dev/stderr" }' \
  W="$W" "$W/pass1.txt" "$R" > "$W/res/values/public.xml"
# pass 2: the real compile; the last -S is the base, the app's res over it, the generated public.xml over both
[ -d "$ASSETS" ] && set -- -A "$ASSETS" || set --
aapt package -f -M "$MAN" -S "$W/res" -S "$RES" -S "$LIB" --auto-add-overlay "$@" -I "$FW" -F "$OUT" \
  -J "$W/gen" --extra-packages com.handmark.pulltorefresh.library
mkdir -p "$LIBR/com/handmark/pulltorefresh/library"
cp $(grep -l "^package com.handmark.pulltorefresh.library;" $(find "$W/gen" -name R.java)) "$LIBR/com/handmark/pulltorefresh/library/R.java"
