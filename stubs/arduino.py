# Stands in for the Arduino: a pseudo-terminal linked as NAME in the working directory,
# which prints each chunk it reads as one line and writes the same bytes back.
import os
import signal
import sys
import tty

name = sys.argv[1]
master, device = os.openpty()
tty.setraw(device)
os.symlink(os.ttyname(device), name)
signal.signal(signal.SIGTERM, lambda signum, frame: sys.exit(0))
try:
	print("ready as " + name, flush=True)
	while True:
		chunk = os.read(master, 4096)
		print(chunk.decode(errors="replace"), flush=True)
		os.write(master, chunk)
except KeyboardInterrupt:
	pass
finally:
	os.remove(name)
