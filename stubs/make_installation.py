#!/usr/bin/env python3
"""Stand-in for the installed database product, which is not rebuilt here.

Lays out a small installation folder and a sample update package so that a person can start the
updater:

    python3 stubs/make_installation.py OUT [UPDATE_JAR]

OUT/home        the installation (DM_HOME): uninstall/lib/server.zip with server.xml naming the
                installed component versions, log/, and a few files under bin/, tool/ and doc/
OUT/update.zip  the package: update.xml, update.jar (default update/target/update.jar), the
                components' files and one nested zip (doc.zip)

Installed: server, client, drivers and doc 8.1.1, samples 8.1.0. The package brings server,
client and drivers 8.1.2, doc 8.1.0 (older than installed) and no samples, so the last two are
refused when chosen.
"""
import io
import os
import shutil
import sys
import zipfile

INSTALLED = {'server': '8.1.1', 'client': '8.1.1', 'drivers': '8.1.1', 'doc': '8.1.1', 'samples': '8.1.0'}
PACKAGE = {'server': '8.1.2', 'client': '8.1.2', 'drivers': '8.1.2', 'doc': '8.1.0'}

# package files by component; a name of None is copied whatever is chosen
PACKAGE_FILES = {
	'server': {'bin/dmserver': 'server 8.1.2\n', 'bin/DmAuditMonitor': 'audit monitor 8.1.2\n'},
	'client': {'tool/manager.sh': 'echo manager 8.1.2\n', 'web/index.html': '<p>8.1.2</p>\n'},
	'drivers': {'jdbc/driver.jar': 'jdbc 8.1.2\n', 'bin/dodbc.so': 'odbc 8.1.2\n'},
	'doc': {'doc/manual.txt': 'manual 8.1.0\n'},
	None: {'script/start.sh': 'echo start\n'},
}


def write(path, text):
	os.makedirs(os.path.dirname(path), exist_ok=True)
	with open(path, 'w') as f:
		f.write(text)


def components_xml(versions, sizes=None):
	lines = ['<?xml version="1.0" encoding="UTF-8"?>', '<components>']
	for name, version in versions.items():
		extra = ' size="%d" md5=""' % sizes[name] if sizes else ''
		lines.append('\t<component name="%s" version="%s"%s/>' % (name, version, extra))
	return '\n'.join(lines + ['</components>', ''])


def main():
	if len(sys.argv) < 2:
		sys.exit(__doc__)
	out = os.path.abspath(sys.argv[1])
	root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
	update_jar = sys.argv[2] if len(sys.argv) > 2 else os.path.join(root, 'update', 'target', 'update.jar')
	if not os.path.isfile(update_jar):
		sys.exit('no update.jar at %s: build with mvn -B package first' % update_jar)
	home = os.path.join(out, 'home')
	shutil.rmtree(home, ignore_errors=True)

	os.makedirs(os.path.join(home, 'uninstall', 'lib'))
	os.makedirs(os.path.join(home, 'log'))
	with zipfile.ZipFile(os.path.join(home, 'uninstall', 'lib', 'server.zip'), 'w') as z:
		z.writestr('server.xml', components_xml(INSTALLED))
	write(os.path.join(home, 'bin', 'dmserver'), 'server 8.1.1\n')
	write(os.path.join(home, 'tool', 'manager.sh'), 'echo manager 8.1.1\n')
	write(os.path.join(home, 'doc', 'manual.txt'), 'manual 8.1.1\n')

	sizes = {name: sum(len(t) for t in PACKAGE_FILES[name].values()) for name in PACKAGE}
	with zipfile.ZipFile(os.path.join(out, 'update.zip'), 'w') as z:
		z.writestr('update.xml', components_xml(PACKAGE, sizes))
		z.write(update_jar, 'update.jar')
		for name, files in PACKAGE_FILES.items():
			if name == 'doc':
				nested = io.BytesIO()
				with zipfile.ZipFile(nested, 'w') as d:
					for path, text in files.items():
						d.writestr(path, text)
				z.writestr('doc.zip', nested.getvalue())
			else:
				for path, text in files.items():
					z.writestr(path, text)
	print('installation: %s\npackage: %s' % (home, os.path.join(out, 'update.zip')))


if __name__ == '__main__':
	main()
